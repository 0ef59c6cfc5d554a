/*
 * Binds one saved model row in a list shown inside a dialog. It displays the model name and can
 * copy the model's seven m_box values into the caller's entry fields, or delete the model from the
 * database after a confirmation. bindToPost installs both click handlers, using the target
 * EditTexts, dialog, user id, database root and model key that the caller passes in.
 */
package com.sylatro.sporttrack.Daily;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;

public class DailyModelHolder extends RecyclerView.ViewHolder {

    ImageView download;
    ImageView delete;
    TextView model_txt;


    public DailyModelHolder ( View itemView ) {
        super(itemView);
        model_txt = (TextView) itemView.findViewById(R.id.daily_model_txt);
        download = (ImageView) itemView.findViewById(R.id.daily_model_download);
        delete = (ImageView) itemView.findViewById(R.id.daily_model_delete);
    }

    public void bindToPost ( final DailyItem dailyItem, final String postKey, final EditText box1, final EditText box2, final EditText box3, final EditText box4, final EditText box5, final EditText box6, final EditText box0, final AlertDialog dialog, final String uid, final DatabaseReference mDatabase, final String model_id ) {

        // Without a name the row keeps whatever text it last showed, since RecyclerView reuses
        // holders.
        if (dailyItem.model_name != null) {
            model_txt.setText(dailyItem.model_name);
        }


        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                //setText
                box1.setText(dailyItem.m_box1);
                box2.setText(dailyItem.m_box2);
                box3.setText(dailyItem.m_box3);
                box4.setText(dailyItem.m_box4);
                box5.setText(dailyItem.m_box5);
                box6.setText(dailyItem.m_box6);
                box0.setText(dailyItem.m_box0);

                dialog.dismiss();
                Toast.makeText(itemView.getContext(), R.string.added, Toast.LENGTH_SHORT).show();

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                builder.setTitle(R.string.daily_model_delete_item_title);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.daily_model_delete_item_description);
                builder.setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick ( DialogInterface dialog, int which ) {

                                //ok DELETE ITEM
                                Query applesQuery = mDatabase.child("user-daily-model").child("Model").child(uid).child(postKey);

                                applesQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange ( DataSnapshot dataSnapshot ) {
                                        for (DataSnapshot appleSnapshot : dataSnapshot.getChildren()) {
                                            appleSnapshot.getRef().removeValue();
                                        }
                                    }

                                    // A failed read is ignored, so nothing is removed and no
                                    // message appears.
                                    @Override
                                    public void onCancelled ( DatabaseError databaseError ) {
                                    }
                                });

                            }
                        }
                );

                builder.setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {

                            // Choosing no only closes the confirmation.
                            public void onClick ( DialogInterface dialog, int which ) {

                            }
                        }
                );

                builder.show();

            }
        });

    }
}
