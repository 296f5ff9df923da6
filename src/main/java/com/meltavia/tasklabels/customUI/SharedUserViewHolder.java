/*
 * Binds a list row in which a share recipient is selected and given edit or read-only rights.
 * setView fills the name and shows the selected or unselected state from isMapLabel. For a
 * selected user it also shows a coloured status mark and a localized status text taken from
 * LanguagePreferences keys. Its two click listeners write straight into the ShareUser, toggling
 * isMapLabel or isEditable, so the caller reads the choices back from the same objects. setView
 * replaces both listeners on each call, so a reused row always acts on the user it was last bound
 * to.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.app.InterfaceManager;

public class SharedUserViewHolder {
    private Context context;
    private ImageView selectedView;
    private TextView username;
    private View convertView;
    private TextView tvShareStatus;
    private ImageView ivShareStatus;
    private InterfaceManager.OnrefreshAndUpdate mOnrefreshAndUpdate;

    public SharedUserViewHolder(Context context , View v){
        // Delegates to the full constructor with a null callback.
        this(context, v, null);
    }

    public SharedUserViewHolder(Context context, View v,  InterfaceManager.OnrefreshAndUpdate onrefreshAndUpdate){
        this.context = context;
        this.convertView = v;

        // Views are looked up once here and reused by every setView call on this row.
        selectedView = (ImageView) v.findViewById(R.id.selectedView);
        username = (TextView) v.findViewById(R.id.username);
        tvShareStatus =(TextView) v.findViewById(R.id.tvShareStatus);
        ivShareStatus = (ImageView) v.findViewById(R.id.ivShareStatus);
    }

    public View setView(final ShareUser shareUser){
        username.setText(shareUser.getShareUserId());


        // The status background is reset on each bind, so a reused row never keeps an older
        // colour.
        tvShareStatus.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
        // Selected users show the status mark and text: green_bg with the edit text when editable,
        // red_bg with the read-only text otherwise; unselected users hide both.
        if(shareUser != null && shareUser.isMapLabel()){
            selectedView.setBackgroundResource(R.drawable.selected);
            tvShareStatus.setVisibility(View.VISIBLE);
            ivShareStatus.setVisibility(View.VISIBLE);
            if(shareUser.isEditable()){
                tvShareStatus.setText(LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_edit"));
                ivShareStatus.setBackgroundResource(R.drawable.green_bg);
            }else {
                ivShareStatus.setBackgroundResource(R.drawable.red_bg);
                tvShareStatus.setText(LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_readonly"));
            }
        }else{
            tvShareStatus.setVisibility(View.GONE);
            ivShareStatus.setVisibility(View.GONE);
            selectedView.setBackgroundResource(R.drawable.unselected);
        }



        // Toggling selection keeps isEditable unchanged, so deselecting and reselecting shows the
        // same right as before.
        selectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareUser.isMapLabel()){
                    shareUser.setMapLabel(false);
                    tvShareStatus.setVisibility(View.GONE);
                    selectedView.setBackgroundResource(R.drawable.unselected);
                    ivShareStatus.setVisibility(View.GONE);

                }else{
                    tvShareStatus.setVisibility(View.VISIBLE);
                    ivShareStatus.setVisibility(View.VISIBLE);

                    shareUser.setMapLabel(true);
                    selectedView.setBackgroundResource(R.drawable.selected);

                    if(shareUser.isEditable()){
                        ivShareStatus.setBackgroundResource(R.drawable.green_bg);
                        tvShareStatus.setText(LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_edit"));
                    }else {
                        ivShareStatus.setBackgroundResource(R.drawable.red_bg);
                        tvShareStatus.setText(LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_readonly"));
                    }
                }
            }
        });

        // Flips the edit right; because the text is GONE for an unselected user, it can be tapped
        // only while the user is selected.
        tvShareStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shareUser.isEditable()){
                    shareUser.setEditable(false);
                    ivShareStatus.setBackgroundResource(R.drawable.red_bg);
                    tvShareStatus.setText(LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_readonly"));

                }else {
                    shareUser.setEditable(true);
                    ivShareStatus.setBackgroundResource(R.drawable.green_bg);
                    tvShareStatus.setText(LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_edit"));
                }
            }
        });
        // Returns the row view given to the constructor, now filled for this user.
        return convertView;
    }


}
