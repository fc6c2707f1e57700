/*
 * Base view for one warning block. The constructor inflates the subclass layout into this view and
 * then calls setupViews, which wires the optional ignore button to onClick. Clicking ignore stores
 * true under the warning's ignore key and reports the warning key to the listener.
 */
package com.zenvono.ui.warnings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvono.R;
import com.zenvono.api.SipConfigManager;

public abstract class WarningBlockView extends RelativeLayout implements View.OnClickListener {

    	protected OnWarningChanged listener = null;
    	
        public WarningBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Inflate view
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);

            // setupViews runs from the base constructor, before any subclass constructor body, so
            // overrides can rely only on the inflated views and not on subclass fields.
            setupViews();
        }

        public WarningBlockView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }
        
        protected void setupViews() {
        	 final View ignoreButton = findViewById(R.id.ignore_action);
        	 if(ignoreButton != null) {
        		 ignoreButton.setOnClickListener(this);
        	 }
        }

    	public void setListener(OnWarningChanged listener) {
    		this.listener = listener;
    	}

    	@Override
    	public void onClick(View v) {
    		if(v.getId() == R.id.ignore_action) {
    			SipConfigManager.setPreferenceBooleanValue(getContext(), WarningUtils.getIgnoreKey(getWarningKey()), true);
    			if(listener != null) {
    				listener.onWarningChanged(getWarningKey());
    			}
    		}
    	}
        
        protected abstract int getLayoutId();
    	
    	protected abstract String getWarningKey();
}
