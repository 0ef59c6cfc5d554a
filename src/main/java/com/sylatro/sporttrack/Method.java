/*
 * Groups stateless helpers that work with the Firebase Realtime Database and Android views.
 * getUserData and commentNumber start single reads and write the replies into the given views.
 * Each first marks its view with a tag, so a reply that arrives after the view has been handed to
 * a newer call is ignored. CommunityCategory maps a number to a string resource, and the two
 * counter methods adjust a string-encoded number inside database transactions.
 */
package com.sylatro.sporttrack;

import android.content.Context;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.Account.Immagine_rotonda_picasso;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Metodo con più class
 */


public class Method {

    /**
     * Starts two independent single reads under user-profile/<uid>, one for photoUrl and one for
     * username, so the image and the name can arrive in either order. phototSize is the square
     * size in pixels the image is resized to before the Immagine_rotonda_picasso transform and the
     * crop.
     */
    public void getUserData(String uid, Context context, int phototSize, CircleImageView profileImage,
    TextView usernameTv, DatabaseReference mDatabase){

        // A later call on the same views takes them over, so a late reply for a recycled row is
        // dropped.
        final Object call = new Object();
        usernameTv.setTag(call);
        // The tag is set before this check, so even with a null uid any earlier pending reply for
        // these views is dropped. The views themselves are left as they were.
        if(uid != null){
            mDatabase.child("user-profile").child(uid).child("photoUrl")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (usernameTv.getTag() != call) return;
                            // String.valueOf turns a null value into the text "null", which is why
                            // the branch below tests getValue() rather than this string.
                            String photo = String.valueOf(dataSnapshot.getValue());

                            if(dataSnapshot.getValue() != null){
                                Picasso.with(context).load(photo).placeholder(R.drawable.account)
                                        .resize(phototSize, phototSize).transform(new Immagine_rotonda_picasso())
                                        .centerCrop().into(profileImage);
                            } else {
                                // With no stored photo URL, the default account drawable goes
                                // through the same resize, transform and crop, so both cases look
                                // alike.
                                Picasso.with(context).load(R.drawable.account).placeholder(R.drawable.account)
                                        .resize(phototSize, phototSize).transform(new Immagine_rotonda_picasso())
                                        .centerCrop().into(profileImage);                            }
                        }
                        // Read failures are ignored, and the views keep their current content.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

            mDatabase.child("user-profile").child(uid).child("username")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (usernameTv.getTag() != call) return;
                            String username = String.valueOf(dataSnapshot.getValue());
                            if(dataSnapshot.getValue() != null){
                                // The name is put in front of whatever text the view already
                                // holds. A view holding " commented" ends up as the username
                                // followed by " commented", so the caller sets that suffix before
                                // calling.
                                usernameTv.setText(username + usernameTv.getText());
                            } else {
                                // A missing username clears the whole view, suffix included.
                                usernameTv.setText("");
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }

    }

   /**
    * Any number outside 1 to 5 returns the empty string.
    */
   public String CommunityCategory(int categoryNumber, Context context) {

       /*set string category 1 to 5*/
        String category = "";
        if(categoryNumber == 1) {category = context.getString(R.string.community_category1); }
        if(categoryNumber == 2) {category = context.getString(R.string.community_category2); }
        if(categoryNumber == 3) {category = context.getString(R.string.community_category3);   }
        if(categoryNumber == 4) {category = context.getString(R.string.community_category4);   }
        if(categoryNumber == 5) {category = context.getString(R.string.community_category5);   }

        return category;
   }

   /**
    * Counts the children under DR by adding one to the number already shown, once per child, so
    * numberCom must hold an integer string such as "0" before the reply arrives. Starting at "0"
    * with three children it ends at "3", while non-numeric text makes parseInt throw. The tag
    * check compares references by identity, so a new reference object for the same path counts as
    * a new call.
    */
   public void commentNumber(DatabaseReference DR, TextView numberCom){
       /*
        get comment number
        */
       numberCom.setTag(DR);
       DR.addListenerForSingleValueEvent(new ValueEventListener() {
           @Override
           public void onDataChange(DataSnapshot dataSnapshot) {
               // A later call on the same view takes it over, so a late reply is dropped.
               if (numberCom.getTag() != DR) return;

               // A null value means the node has no children, so the count is set straight to "0".
               if(dataSnapshot.getValue() != null) {
                   for(DataSnapshot ds: dataSnapshot.getChildren()) {
                       String W = String.valueOf(Integer.parseInt(numberCom.getText().toString()) + 1);
                       numberCom.setText(W);
                   }
               } else {
                   numberCom.setText("0");
               }
           }

           @Override
           public void onCancelled(DatabaseError databaseError) {

           }
       });
   }

    /**
     * Counter is updated in a transaction, and it is stored as a string. A missing value
     * starts at "1", and a non-numeric stored value makes parseInt throw.
     */
    public void addOneToDatabase(DatabaseReference mDatabase) {
       //add one to the stored counter
        mDatabase.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                // doTransaction may run more than once, first against the locally cached value,
                // which can be null even when the server holds a count. The result commits only
                // when it was computed from the server's current value, so both branches must stay
                // free of side effects.
                if (mutableData.getValue() != null){
                    // For example, a stored "41" is read, parsed and written back as "42".
                    int obj = Integer.parseInt(String.valueOf(mutableData.getValue())) + 1;
                    //set new value
                    mutableData.setValue(String.valueOf(obj));

                } else {
                    mutableData.setValue("1");
                }
                return Transaction.success(mutableData);
            }

            // The outcome is not checked, so a failed or aborted transaction goes unreported.
            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });
    }

    /**
     * Same transaction as addOneToDatabase but subtracting, with no lower bound, so "0"
     * becomes "-1". A missing value is written as "0".
     */
    public void removeOneToDatabase(DatabaseReference mDatabase) {
        //remove one from the stored counter
        mDatabase.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() != null){

                    // For example, a stored "5" becomes "4".
                    int obj = Integer.parseInt(String.valueOf(mutableData.getValue())) - 1;
                    //set new value
                    mutableData.setValue(String.valueOf(obj));

                } else {
                    mutableData.setValue("0");
                }
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

            }
        });
    }
}
