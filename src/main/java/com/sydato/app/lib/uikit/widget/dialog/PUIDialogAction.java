package com.sydato.app.lib.uikit.widget.dialog;

/** A button of a {@link PUIDialog}. */
public class PUIDialogAction {

    public interface ActionListener {
        /** index: the button's place among the dialog's buttons, from 0. */
        void onClick(PUIDialog dialog, int index);
    }
}
