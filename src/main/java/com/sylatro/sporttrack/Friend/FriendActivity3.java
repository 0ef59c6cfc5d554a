/*
 * Loads every child of user-profile once into a two-column grid of FollowHoldAdapter rows, then
 * narrows the rows by username as the search text changes. The adapter exists only after the read
 * returns; until then, search input is ignored.
 */
package com.sylatro.sporttrack.Friend;

import android.os.Bundle;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylatro.sporttrack.R;

import java.util.ArrayList;
import java.util.List;

public class FriendActivity3 extends AppCompatActivity {

    ArrayList<FriendItem> username;
    ArrayList<String> uid;
    ArrayList<String> url;

    RecyclerView recyclerView;
    FollowHoldAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend2);

        SearchView search = (SearchView) findViewById(R.id.ciao);

        recyclerView = (RecyclerView) findViewById(R.id.friend_list2);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        FirebaseDatabase.getInstance().getReference().child("user-profile").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                username = new ArrayList<FriendItem>();
                uid = new ArrayList<String>();
                url = new ArrayList<String>();

                // Each child is appended, and then a new adapter is built and filtered. After the
                // last child, the grid holds the full list passed through the eight-space filter.
                // With no children, no adapter is ever set.
                for(DataSnapshot s: dataSnapshot.getChildren()) {
                    FriendItem value = s.getValue(FriendItem.class);
                    username.add(value);
                    adapter = new FollowHoldAdapter(getApplicationContext(), username, uid, url);
                    recyclerView.setAdapter(adapter);
                    // A query of eight spaces keeps only usernames that contain eight spaces in a
                    // row.
                    List<FriendItem> filteredModelList = filter(username, "        ");
                    adapter.setFilter(filteredModelList);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(FriendActivity3.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (adapter == null) {
                    return true;
                }
                // An empty query becomes thirteen spaces, so clearing the box keeps only names
                // that contain that run. Typing exactly View All becomes the empty string, which
                // every name contains, so all users show.
                if (s.equals("")) {
                    s = "             ";
                }
                if (s.equals("View All")) {
                    s = "";
                }
                List<FriendItem> filteredModelList = filter(username, s);
                adapter.setFilter(filteredModelList);
                return true;
            }
        });
    }

    /**
     * Case-insensitive substring match on username that keeps the input order; every item needs a
     * non-null username.
     */
    private List<FriendItem> filter(List<FriendItem> models, String query){
        query = query.toLowerCase();

        final  List<FriendItem> filetedModelList = new ArrayList<>();
        for(FriendItem model : models) {
            final String user = model.username.toLowerCase();
            if (user.contains(query)) {
                filetedModelList.add(model);
            }
        }
        return filetedModelList;
    }


}
