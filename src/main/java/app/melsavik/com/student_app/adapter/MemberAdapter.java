/*
 * Lists members with their name, email and a profile picture. Glide loads each picture from a
 * fixed upload path followed by the member's profile image name. Row taps go to the AdapterListner
 * as positions. filter swaps in a new list and refreshes all rows; the adapter never filters
 * anything itself and only shows the list it was last given.
 */
package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.melsavik.com.student_app.DUMRMaster;
import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelMembers;
import app.melsavik.com.student_app.utils.AdapterListner;
import app.melsavik.com.student_app.utils.Constants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> implements Constants {

    private Context mContext;
    private AdapterListner adapterListner;
    /**
     * Holds whichever list the constructor or filter last stored, by reference and without
     * copying.
     */
    private ArrayList<ModelMembers> memberLists = new ArrayList<>();

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public TextView name, email;
        public ImageView profile;
        public RelativeLayout parent;

        public MemberViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent);
            email = view.findViewById(R.id.email);
            name = view.findViewById(R.id.name);
            profile = view.findViewById(R.id.img);
        }
    }

    public MemberAdapter(Context mContext, ArrayList<ModelMembers> modelMembers, AdapterListner adapterListner) {
        this.mContext = mContext;
        this.memberLists = modelMembers;
        this.adapterListner = adapterListner;

    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_member_list, parent, false);
        return new MemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MemberViewHolder holder, final int position) {
        holder.name.setText(memberLists.get(position).getName());
        holder.email.setText(memberLists.get(position).getEmail());

        // Loads through the application context, and each load replaces any earlier request on the
        // recycled profile ImageView.
        Glide.with(DUMRMaster.applicationContext)
                .load("https://media.example/app//android/uploads/"+memberLists.get(position).getProfileImage())
                .apply(new RequestOptions().placeholder(R.drawable.progress_animation).error(R.drawable.ic_exclamation).centerCrop().dontAnimate().dontTransform())
                .into(holder.profile);

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound.
                adapterListner.onRowClicked(position);
            }
        });


    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, which rebinds every visible row
     * without item animations. Passing the original list back restores the full set of members.
     */
    public void filter(ArrayList<ModelMembers> modelMembers) {
        this.memberLists = modelMembers;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Reads the current list, so after filter the count matches the new list.
        return memberLists.size();
    }

}
