package app.melsavik.com.student_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.model.ModelMembers;
import app.melsavik.com.student_app.utils.AttendenceClickListner;
import app.melsavik.com.student_app.utils.Constants;

import java.util.ArrayList;

/**
 * Lists the students of a batch by name and email with a switch each: on is present ("1"), off is
 * absent ("0"). The marks are kept by the caller in status, one per student; a switch change is
 * reported with the row's position and its new mark.
 */
public class AttendenceAdapter extends RecyclerView.Adapter<AttendenceAdapter.AttendenceViewHolder> implements Constants {

    private Context mContext;
    private AttendenceClickListner adapterListner;
    private ArrayList<ModelMembers> students = new ArrayList<>();
    private ArrayList<String> status = new ArrayList<>();

    public class AttendenceViewHolder extends RecyclerView.ViewHolder {
        public TextView name, email;
        public Switch status;
        public RelativeLayout parent;

        public AttendenceViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent);
            name = view.findViewById(R.id.name);
            email = view.findViewById(R.id.email);
            status = view.findViewById(R.id.status);
        }
    }

    public AttendenceAdapter(Context mContext, ArrayList<ModelMembers> students, ArrayList<String> status, AttendenceClickListner adapterListner) {
        this.mContext = mContext;
        this.students = students;
        this.status = status;
        this.adapterListner = adapterListner;
    }

    @NonNull
    @Override
    public AttendenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attendence, parent, false);
        return new AttendenceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendenceViewHolder holder, final int position) {
        holder.name.setText(students.get(position).getName());
        holder.email.setText(students.get(position).getEmail());

        // The listener of a recycled row is dropped before the row's own mark is shown, so showing
        // it reports nothing.
        holder.status.setOnCheckedChangeListener(null);
        holder.status.setChecked(status.get(position).equals("1"));
        holder.status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapterListner.onSwitchClicked(position, isChecked ? "1" : "0");
            }
        });

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterListner.onRowClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return students.size();
    }
}
