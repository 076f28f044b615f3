/*
 * Shows a student's fee summary and payment history on one screen. onViewCreated sends two
 * independent POST requests: one for overall totals, which fills the five amount TextViews, and
 * one for the list of payments, which refills modelFees for FeeAdapter. A pull-to-refresh repeats
 * both requests. Both share the single SwipeRefreshLayout spinner, so whichever answers first
 * turns it off. The views and adapter must exist from onCreateView before the requests start,
 * because the response listeners write straight into those fields.
 */
package app.melsavik.com.student_app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.activity.MainActivity;
import app.melsavik.com.student_app.activity.PaymentActivity;
import app.melsavik.com.student_app.activity.TeacherMainActivity;
import app.melsavik.com.student_app.adapter.FeeAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;
import app.melsavik.com.sanjeev.helper.JSONPraser;
import app.melsavik.com.student_app.helper.Toaster;
import app.melsavik.com.student_app.model.ModelFee;
import app.melsavik.com.student_app.utils.Constants;
import app.melsavik.com.student_app.utils.OnRecyclerViewItemClickListener;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.melsavik.com.student_app.DUMRMaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the row-click interface only so it can pass itself to FeeAdapter as the listener.
 */
public class FeeDetails extends Fragment implements Constants, OnRecyclerViewItemClickListener {

    private FeeAdapter feeAdapter;
    private RecyclerView recyclerView;
    private View view;
    /**
     * Handed to FeeAdapter by reference and cleared and refilled in place, so the adapter keeps
     * seeing the same list object.
     */
    private ArrayList<ModelFee> modelFees = new ArrayList<>();
    private TextView total_fee, paid_fee,scholarship,discount,balance_amount;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button pay_now;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast to MainActivity throws ClassCastException when the host is TeacherMainActivity;
        // the catch then sets the teacher toolbar with both arguments 0.
        try {
            ((MainActivity) getActivity()).toggleToolbar(0, STUDENT_FEE_DETAILS);
        }catch (Exception e){
            ((TeacherMainActivity)getActivity()).toggleToolbar(0,0);
        }
        view = inflater.inflate(R.layout.fragment_fee,container,false);
        total_fee = view.findViewById(R.id.total_fee);
        paid_fee = view.findViewById(R.id.paid_fee);
        scholarship = view.findViewById(R.id.scholarship);
        discount = view.findViewById(R.id.discount);
        balance_amount = view.findViewById(R.id.balance_amount);
        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refersh);
        pay_now = view.findViewById(R.id.pay_now);
        // The adapter is built over modelFees while it is still empty; rows appear only after
        // showResponse fills it.
        feeAdapter = new FeeAdapter(getContext(),modelFees,this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(feeAdapter);
        // The pay button starts hidden; the listener set in onViewCreated opens PaymentActivity
        // when it is tapped.
        pay_now.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccentTrans,R.color.colorPrimaryTrans);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getStudentOverallFeeDetails();
                getStudentFeeDetails();
            }
        });
         pay_now.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                getContext().startActivity(new Intent(getContext(),PaymentActivity.class));
             }
         });
        // The first load runs here so the refresh colours and listeners are set before the spinner
        // is first turned on.
        getStudentOverallFeeDetails();
        getStudentFeeDetails();
    }

    private void getStudentOverallFeeDetails() {

        // The spinner is started here and stopped in both the success and error callbacks.
        swipeRefreshLayout.setRefreshing(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                , "https://portal.example/dumr//android/getOverallFeeDetails.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String resp) {
                swipeRefreshLayout.setRefreshing(false);
                try{
                    // Each amount is read with index 0 from the response. A parse failure or
                    // non-numeric value is caught below, and the fields keep their previous text.
                    String total = JSONPraser.getInstance().getString(resp,"total_fee",0);
                    String paid = JSONPraser.getInstance().getString(resp,"paid_fee",0);
                    String dis = JSONPraser.getInstance().getString(resp,"discount",0);
                    String scholar = JSONPraser.getInstance().getString(resp,"scholarship",0);

                    // Balance is total minus the sum of paid, discount and scholarship. For total
                    // 50000, paid 30000, discount 2000 and scholarship 5000, it shows 13000. A
                    // value that comes back as "" or "null" counts as 0.
                    int balance = getWellFormedInt(total)-(getWellFormedInt(paid)+getWellFormedInt(dis)+getWellFormedInt(scholar));
                    total_fee.setText(getString(R.string.rupee)+getWellFormedInt(total));
                    paid_fee.setText(getString(R.string.rupee)+getWellFormedInt(paid));
                    discount.setText(getString(R.string.rupee)+getWellFormedInt(dis));
                    scholarship.setText(getString(R.string.rupee)+getWellFormedInt(scholar));
                    balance_amount.setText(getString(R.string.rupee)+balance);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the spinner is stopped; the amount fields keep whatever they showed before.
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The student is identified to the server only by the email stored in
                // DUMRPreferences, sent as a POST form field.
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }
        };
        // Caching is off, so every refresh reaches the server instead of replaying an earlier
        // answer.
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void getStudentFeeDetails() {

        swipeRefreshLayout.setRefreshing(true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://portal.example/dumr//android/getFeeDetails.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        swipeRefreshLayout.setRefreshing(false);
                        showResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This callback can arrive after the fragment is detached, when getContext() and
                // the views can no longer be used, so it returns early.
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                // The Snackbar stays until dismissed, and its action retries only the payment
                // list, not the totals request.
                Snackbar snackbar = Snackbar.make(total_fee,"Something went wrong!",Snackbar.LENGTH_INDEFINITE)
                        .setAction("Try again!", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getStudentFeeDetails();
                            }
                        });
                snackbar.setActionTextColor(ContextCompat.getColor(getContext(),R.color.colorAccentTrans));
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", DUMRPreferences.getEmail());
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        RequestQueue requestQueue = DUMRMaster.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    private void showResponse(String response) {
        // Old rows are removed and the adapter is told before parsing, so a failed parse leaves an
        // empty list rather than stale payments.
        modelFees.clear();
        feeAdapter.notifyDataSetChanged();
        try {
            // getArray(response) is called again on each pass to get the bound; each row's fields
            // are then read by key at index i.
            for (int i=0;i<JSONPraser.getInstance().getArray(response).length();i++){
                ModelFee fee = new ModelFee();

                fee.setDate(JSONPraser.getInstance().getString(response,"date",i));
                fee.setAmount(JSONPraser.getInstance().getString(response,"amount",i));
                fee.setMode(JSONPraser.getInstance().getString(response,"mode",i));
                fee.setReceipt(JSONPraser.getInstance().getString(response,"receipt",i));
                fee.setDetails(JSONPraser.getInstance().getString(response,"details",i));

                modelFees.add(fee);
                feeAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            // Any exception while parsing stops the loop and shows this toast; rows added before
            // it stay in the list.
            Toaster.LongToast("No data found!");
        }

    }

    /**
     * Turns an empty string or the literal "null" into 0. Any other non-integer text makes
     * Integer.parseInt throw NumberFormatException, which the caller's try block catches.
     */
    private int getWellFormedInt(String string){
        return (string.equals("")|| string.equals("null"))?0:Integer.parseInt(string);
    }

    /**
     * Row clicks from FeeAdapter are received but do nothing.
     */
    @Override
    public void onRecyclerViewItemClicked(int position, int id) {

    }
}
