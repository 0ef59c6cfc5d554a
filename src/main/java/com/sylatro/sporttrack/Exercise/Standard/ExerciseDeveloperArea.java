/*
 * Takes an exercise's type, id, English and Italian texts and image link from text fields, and
 * writes them under Exercises/all_exercise/<type>/<id>. The child names written are the same ones
 * ExerciseDetail reads back through ExerciseItem, so an entry saved here is what that screen
 * displays.
 */
package com.sylatro.sporttrack.Exercise.Standard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.sylatro.sporttrack.R;

public class ExerciseDeveloperArea extends AppCompatActivity {

    DatabaseReference mDatabase;
    EditText typeEdt;
    EditText idEdt;
    EditText title_en_edt;
    EditText des_en_edt;
    EditText method_en_edt;
    EditText title_it_edt;
    EditText des_it_edt;
    EditText method_it_edt;
    EditText imageEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_developer_area_activity);
        // Every write in exercise_add_dev is made relative to this node.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("Exercises").child("all_exercise");

        typeEdt = (EditText) findViewById(R.id.exercise_developer_add_typr);
        idEdt = (EditText) findViewById(R.id.exercise_developer_add_id);
        title_en_edt = (EditText) findViewById(R.id.exercise_developer_add_title_en);
        des_en_edt = (EditText) findViewById(R.id.exercise_developer_add_des_en);
        method_en_edt = (EditText) findViewById(R.id.exercise_developer_add_method_en);
        title_it_edt = (EditText) findViewById(R.id.exercise_developer_add_title_it);
        des_it_edt = (EditText) findViewById(R.id.exercise_developer_add_des_it);
        method_it_edt = (EditText) findViewById(R.id.exercise_developer_add_method_it);
        imageEdt = (EditText) findViewById(R.id.exercise_developer_add_image);

    }

    /**
     * Empty fields are written as empty strings rather than skipped. ExerciseDetail only falls
     * back to its placeholders on null, so an empty title shows as blank, while an empty image
     * link is treated as no image.
     */
    public void exercise_add_dev(View view) {
        String type = typeEdt.getText().toString();
        String id = idEdt.getText().toString();
        String title_en = title_en_edt.getText().toString();
        String des_en = des_en_edt.getText().toString();
        String method_en = method_en_edt.getText().toString();
        String title_it = title_it_edt.getText().toString();
        String des_it = des_it_edt.getText().toString();
        String method_it = method_it_edt.getText().toString();
        String image = imageEdt.getText().toString();

        // Seven separate setValue calls each replace one child and leave any other children of the
        // node as they were. They are separate writes, so one can succeed while another fails.
        mDatabase.child(type).child(id).child("title_en").setValue(title_en);
        mDatabase.child(type).child(id).child("des1_en").setValue(des_en);
        mDatabase.child(type).child(id).child("method_en").setValue(method_en);
        mDatabase.child(type).child(id).child("title_it").setValue(title_it);
        mDatabase.child(type).child(id).child("des1_it").setValue(des_it);
        mDatabase.child(type).child(id).child("method_it").setValue(method_it);
        mDatabase.child(type).child(id).child("imageLink").setValue(image);

        // The toast and finish run right after the writes are issued, without waiting for the
        // writes to complete.
        Toast.makeText(getApplicationContext(), "AGGIUNTO", Toast.LENGTH_LONG).show();
        finish();
    }
}
