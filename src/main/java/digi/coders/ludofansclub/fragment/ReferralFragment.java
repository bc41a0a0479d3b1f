/*
 * Lists the users that the logged-in user has referred, shown in the second tab of
 * ReferAndEarnActivity. onCreateView sets the activity theme, prepares the list and calls myRefer
 * once, with no polling. myRefer fetches the referrals by user id, puts the count of outer data
 * entries, or 0, on that tab's badge, and fills a MyReferralsAdapter. newInstance stores two
 * string arguments, which onCreate reads back into mParam1 and mParam2.
 */
package digi.coders.ludofansclub.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.activity.ReferAndEarnActivity;
import digi.coders.ludofansclub.adapter.MyReferralsAdapter;
import digi.coders.ludofansclub.helper.GetDataService;
import digi.coders.ludofansclub.helper.ProductInstance;
import digi.coders.ludofansclub.helper.SharedPrefManager;
import digi.coders.ludofansclub.model.MyReferralsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReferralFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReferralFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments in onCreate. They stay null when the fragment is created without
     * arguments.
     */
    private String mParam1;
    private String mParam2;

    RecyclerView recyclerView;
    TextView no;

    public ReferralFragment() {
        // Required empty public constructor
    }


    /**
     * Putting the strings in the arguments Bundle lets them survive recreation, since the
     * framework rebuilds fragments through the empty constructor and restores their arguments.
     */
    public static ReferralFragment newInstance(String param1, String param2) {
        ReferralFragment fragment = new ReferralFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        getActivity().setTheme(R.style.MaterialTheme);
        View view = inflater.inflate(R.layout.fragment_referral, container, false);
        recyclerView  = view.findViewById(R.id.recycler);
        no = view.findViewById(R.id.no);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Loads once for each created view; there is no refresh or timer in this fragment.
        myRefer();
        return view;
    }


    public void myRefer() {
        // Sends only the stored user's id; the match requests also send a key and the version
        // code.
        Call<JsonArray> call = ProductInstance.getRetrofit().create(GetDataService.class).myRefer(SharedPrefManager.getInstance(getActivity()).getUser().getId());
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                try {
                    // A null body throws here, before parsing, and takes the catch path.
                    Log.e("myRefer", response.body().toString());
                    JSONArray result = new JSONArray(new Gson().toJson(response.body()));
                    JSONObject jsonObject = result.getJSONObject(0);
                    String res = jsonObject.getString("res");
                    // The badge colours are set before the branch, so both outcomes use the same
                    // style.
                    BadgeDrawable badge = ReferAndEarnActivity.tab_layout.getTabAt(1).getOrCreateBadge();
                    badge.setBackgroundColor(Color.WHITE);
                    badge.setBadgeTextColor(Color.RED);
                    if (res.equalsIgnoreCase("success")) {
                        no.setVisibility(View.GONE);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        ArrayList<MyReferralsModel> list = new ArrayList<>();
                        // The badge counts outer data entries, each an array of referrals. For
                        // example, [[x,y]] gives a badge of 1 and 2 rows.
                        badge.setNumber(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray array = jsonArray.getJSONArray(i);
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject referral = array.getJSONObject(j);
                                list.add(new MyReferralsModel(
                                        referral.getString("name"),
                                        referral.getString("username"),
                                        referral.getString("photo"),
                                        referral.getString("mobile")));
                            }
                        }
                        MyReferralsAdapter adapter = new MyReferralsAdapter(list,getActivity());
                        recyclerView.setAdapter(adapter);
                    }else{
                        // On any res other than success, the count drops to 0 and the empty-state
                        // text appears; the recycler's adapter is not changed.
                        badge.setNumber(0);
                        no.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e("myRefer e", e.getMessage());
                    // Parse errors reach the user as a toast carrying the exception message, while the
                    // fragment is still attached.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("myRefer t", t.getMessage());
                // The callback can arrive after the fragment has left its activity, when
                // getActivity() returns null and no toast can be built.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),t.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
