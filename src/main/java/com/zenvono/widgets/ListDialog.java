/*
 * Shows a list of items inside a BasicDialog built from the list_dialog layout, and passes item
 * taps to an optional listener. The list takes whatever adapter and listener exist at the moment
 * onContentCreated runs.
 */
package com.zenvono.widgets;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvono.R;

import java.util.List;

public class ListDialog extends BasicDialog {

	ListView listView;

	List items;
	
	ArrayAdapter adapter;

	OnClickListener itemClickListener;


    public ListDialog() {
    }

    @Override
    public BasicDialog build(Context ctx, FragmentManager mng) {
        return super.build(ctx, mng, R.layout.list_dialog);
    }

    @Override
    protected void onContentCreated(RelativeLayout sl) {
        contentView.setPadding(0, 0, 0, 0);
        listView = (ListView) sl.findViewById(android.R.id.list);
        listView.setAdapter(adapter);
        // If no listener is set by this point, no item click handler is installed. The listener
        // receives the row view, its position and the adapter's item at that position.
        if(itemClickListener != null)
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    itemClickListener.onClick(view, position, parent.getItemAtPosition(position));
                    
                }
            });
    }

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setItems(List items) {
		this.items = items;
		
		// The adapter is created on the first call only. Items are appended with notifications
		// switched off, followed by a single notifyDataSetChanged, so the list refreshes once per
		// call rather than once per item. Null items leave the adapter unchanged.
		if(adapter == null) {
		    adapter = new ArrayAdapter(context,
	                android.R.layout.simple_list_item_1);
		    
		}
		
		if(items != null) {
		    adapter.setNotifyOnChange(false);
	        for (Object i : items) {
	            adapter.add(i);
	        }
	        adapter.setNotifyOnChange(true);
	        adapter.notifyDataSetChanged();
		}
	}
	
	public void setItemClickListener(OnClickListener listener) {
	    itemClickListener = listener;
	}

}
