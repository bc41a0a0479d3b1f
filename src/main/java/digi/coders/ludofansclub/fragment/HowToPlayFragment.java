package digi.coders.ludofansclub.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import digi.coders.ludofansclub.R;
import digi.coders.ludofansclub.activity.MainActivity;

/**
 * One row per how-to link that MainActivity.links() stores. A row opens its link when tapped;
 * the link is read at tap time, so a reply that lands after this tab opened still counts.
 */
public class HowToPlayFragment extends Fragment {

    public HowToPlayFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_how_to_play, container, false);

        view.findViewById(R.id.how_to_play).setOnClickListener(v -> open(MainActivity.HowToPlay));
        view.findViewById(R.id.create_match).setOnClickListener(v -> open(MainActivity.howtocreatematch));
        view.findViewById(R.id.play_match).setOnClickListener(v -> open(MainActivity.howtoplaymatch));
        view.findViewById(R.id.add_money).setOnClickListener(v -> open(MainActivity.howtoaddmoney));
        view.findViewById(R.id.withdraw).setOnClickListener(v -> open(MainActivity.howtocreatewithdrawal));
        view.findViewById(R.id.send_room_code).setOnClickListener(v -> open(MainActivity.howtosendroomcode));
        view.findViewById(R.id.get_room_code).setOnClickListener(v -> open(MainActivity.howtogetroomcode));
        view.findViewById(R.id.play_game).setOnClickListener(v -> open(MainActivity.howtoplayludoking));
        view.findViewById(R.id.upload_result).setOnClickListener(v -> open(MainActivity.howtouploadresult));

        return view;
    }

    /**
     * A link that has not arrived (null) or is empty does nothing.
     */
    private void open(String link) {
        if (link == null || link.isEmpty()) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
