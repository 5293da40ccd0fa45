package com.galvito.ui.upgrade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** P04: the upgrade dialog is optional or forced as the server's answer says. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateAppManagerTest {

    private DialogFragment show(boolean forced) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateAppManager manager = new UpdateAppManager.Builder().setActivity(activity).build();
        UpdateAppBean bean = new UpdateAppBean();
        bean.setUpdate("Yes");
        bean.setApkFileUrl("http://127.0.0.1/app.apk");
        bean.setNewVersion("2.0.0");
        bean.setUpdateLog("notes");
        bean.setConstraint(forced);
        manager.setUpdateAppBean(bean);
        manager.showDialogFragment();
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(UpdateAppManager.TAG_DIALOG);
    }

    @Test
    public void optionalUpgradeCanBePutOff() {
        DialogFragment fragment = show(false);
        assertTrue(fragment.isCancelable());
        assertNotNull(((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void forcedUpgradeCannotBeDismissed() {
        DialogFragment fragment = show(true);
        assertFalse(fragment.isCancelable());
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        android.widget.Button later = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(later == null || later.getVisibility() != android.view.View.VISIBLE);
    }
}
