/*
 * Shows ChildAccount entries in a ListView under the default dialog theme. The item click listener
 * is optional and attached only when non-null, so passing null leaves the rows without a tap
 * handler.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.ChildAccount;
import com.galvito.pilaipiwang.ui.dialog.ChildAccountAdapter;

import java.util.List;

public class ServiceListDialog extends Dialog {
    private ListView listView;
    private ChildAccountAdapter mAdapter;

    public ServiceListDialog(Context context, List<ChildAccount> list, AdapterView.OnItemClickListener onItemClickListener) {
        super(context,R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_service_chat_list_layout);

        listView= (ListView) findViewById(R.id.service_list);
        // The adapter receives the caller's list directly.
        mAdapter=new ChildAccountAdapter(context,list);
        listView.setAdapter(mAdapter);
        if(onItemClickListener!=null){
            listView.setOnItemClickListener(onItemClickListener);
        }
    }
}
