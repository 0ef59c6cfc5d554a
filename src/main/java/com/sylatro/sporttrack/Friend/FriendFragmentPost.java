/*
 * Inflates the post tab's layout and, once the view exists, hides the host SocialActivity's search
 * item. The null check covers the case where the options menu has not created that item yet.
 */
package com.sylatro.sporttrack.Friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.sylatro.sporttrack.R;

public class FriendFragmentPost extends Fragment {

    public FriendFragmentPost() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.friend_fragment_post, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(((SocialActivity)getActivity()).searchItem != null) {
            ((SocialActivity)getActivity()).searchItem.setVisible(false);
        }
    }
    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}
