/*
 * Reads the refer code from the user stored by SharedPrefManager when the view is created and
 * again each time share is tapped, so both places use the stored code at that moment. Tapping
 * share builds a plain-text ACTION_SEND intent and hands it to the system chooser.
 */
package digi.coders.ludofansclub.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skydoves.elasticviews.ElasticButton;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.helper.SharedPrefManager;

/**
 * First tab of ReferAndEarnActivity: the stored user's refer code and a button that shares it.
 */
public class ReferFragment extends Fragment {

    TextView refer_code;

    public ReferFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refer, container, false);
        refer_code = view.findViewById(R.id.refer_code);
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        refer_code.setText(SharedPrefManager.getInstance(getActivity()).getUser().getRefer_code());

        ElasticButton share = view.findViewById(R.id.share);
        share.setOnClickListener(v -> showChooser());
        return view;
    }

    /**
     * The share text MainActivity.showChooser uses, carrying the refer code.
     */
    public void showChooser() {
        // The code sits between asterisks inside a fixed message that takes the app name from
        // resources.
        String shareBody = "Hey join me on " + getString(R.string.app_name) + ". It's a secure app & amazing platform to make money online. Believe me this is awesome. Enter my refer code *" + SharedPrefManager.getInstance(getActivity())
                .getUser().getRefer_code() + "* to earn minimum ₹5. Download App now http://gamesite.example?action=downloadapp";
        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        myIntent.setType("text/plain");
        // With a null title the chooser shows the system's default heading.
        startActivity(Intent.createChooser(myIntent, null));
    }
}
