/*
 * Provides the search tab of SocialActivity. When the fragment becomes visible, it reads every
 * child of user-profile once, converts the snapshots to FriendItem objects on a background thread,
 * and shows them in a two-column grid through FollowHoldAdapter. The activity's shared SearchView
 * feeds its query text into filter, which replaces the adapter's rows. The username list and the
 * adapter stay null until the background work finishes, and the query listener does nothing until
 * then.
 */
package com.sylatro.sporttrack.Friend;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;

import java.util.ArrayList;
import java.util.List;

public class FriendFragmentFollow extends Fragment {
    DatabaseReference mDatabase;

    ArrayList<FriendItem> username;
    ArrayList<String> uid;
    ArrayList<String> url;

    RecyclerView recyclerView;
    FollowHoldAdapter adapter;

    /**
     * The load in setUserVisibleHint runs only while this flag is false.
     */
    boolean _areLecturesLoaded = false;

    public FriendFragmentFollow() {
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.friend_fragment_follow, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        recyclerView = (RecyclerView) view.findViewById(R.id.follow_list);
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));

        // Requires the host to be a SocialActivity whose options menu has already created its
        // search view.
        SearchView s = ((SocialActivity)getActivity()).search;

        s.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // An empty query becomes thirteen spaces, keeping only names with that run of
                // spaces; exactly View All becomes the empty string, which matches every name.
                if (s.equals("")) {
                    s = "             ";
                }
                if (s.equals("View All")) {
                    s = "";
                }
                // Query changes that arrive before the background load finishes are dropped, not
                // queued.
                if (username == null || adapter == null) {
                    return true;
                }
                List<FriendItem> filteredModelList = filter(username, s);
                adapter.setFilter(filteredModelList);
                return true;
            }
        });

    }

    private List<FriendItem> filter(List<FriendItem> models, String query){
        query = query.toLowerCase();

        final  List<FriendItem> filetedModelList = new ArrayList<>();
        for(FriendItem model : models) {
            // Profiles without a username are skipped rather than matched.
            if(model.username != null) {
                final String user = model.username.toLowerCase();
                if (user.contains(query)) {
                    filetedModelList.add(model);
                }
            }
        }
        return filetedModelList;
    }

    public String getUid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /**
     * Visibility drives loading: the read starts only when the tab is shown to the user and the
     * loaded flag is false.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !_areLecturesLoaded)
        {
            FirebaseDatabase.getInstance().getReference().child("user-profile").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The fragment may have been detached before the read returned; without an
                    // activity there is nothing to update.
                    if (getActivity() == null) {
                        return;
                    }
                    // Parsing runs off the main thread, while the search item is shown right away,
                    // before the rows arrive.
                    new LongOperation().execute(dataSnapshot);
                    if(((SocialActivity)getActivity()).searchItem != null) {
                        ((SocialActivity)getActivity()).searchItem.setVisible(true);
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Turns the snapshot into FriendItems in doInBackground and hands the lists to the fragment in
     * onPostExecute, which runs on the main thread, so the fragment's fields are only assigned
     * there.
     */
    private class LongOperation extends AsyncTask<DataSnapshot, Void, String> {

        private ArrayList<FriendItem> loadedUsername;
        private ArrayList<String> loadedUid;
        private ArrayList<String> loadedUrl;

        @Override
        protected String doInBackground(DataSnapshot... dataSnapshot) {
            loadedUsername = new ArrayList<FriendItem>();
            loadedUid = new ArrayList<String>();
            loadedUrl = new ArrayList<String>();

            // Only the first snapshot passed to execute is read.
            for(DataSnapshot s: dataSnapshot[0].getChildren()) {
                FriendItem value = s.getValue(FriendItem.class);
                loadedUsername.add(value);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(getContext(), "Post execute", Toast.LENGTH_SHORT).show();

            // Replaces the fragment's lists wholesale and then builds a fresh adapter, so any
            // earlier adapter and its rows are discarded.
            username = loadedUsername;
            uid = loadedUid;
            url = loadedUrl;
            adapter = new FollowHoldAdapter(getContext(), username, uid, url);
            recyclerView.setAdapter(adapter);
            // A starting query of eight spaces keeps only usernames that contain eight spaces in a
            // row.
            List<FriendItem> filteredModelList = filter(username, "        ");
            adapter.setFilter(filteredModelList);
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(Void... values) {}
    }
}
