/*
 * Extends the base contacts-and-groups list adapter so that each bound row also fills
 * displaySipPhone with the masked phone number from the cursor's Phone.NUMBER column.
 */
package com.zenvono.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;
import com.zenvono.ui.edu.EduContactsAndGroupAdapter;
import com.zenvono.ui.messages.UserPersonalInfoActivity;

class EduContactsAndGroupAdapterImpl extends EduContactsAndGroupAdapter {
    public EduContactsAndGroupAdapterImpl(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        TextView displaySipPhone = (TextView) view.findViewById(R.id.displaySipPhone);
        // A null masked value becomes an empty string; the field is then set to GONE, so the text
        // is kept on the view but not shown.
        String valNumber = UserPersonalInfoActivity.maskNumber(context, cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
        displaySipPhone.setText(valNumber == null ? "" : valNumber);
        displaySipPhone.setVisibility(View.GONE);
    }

}
