/*
 * Built through newInstance, which packs a drawable resource id and two strings into the fragment
 * arguments; onCreateView reads them back into the layout. Arguments survive when the framework
 * re-creates the fragment, which constructor parameters would not.
 */
package com.brilalia.user.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brilalia.user.R;

/** One intro page: a picture, a title and a text. */
public class IntroFragment extends Fragment {
    private static final String IMAGE = "image", TITLE = "title", TEXT = "text";

    /**
     * The image has to be a drawable resource id, as it goes straight to setImageResource.
     */
    public static IntroFragment newInstance(int image, String title, String text) {
        Bundle args = new Bundle();
        args.putInt(IMAGE, image);
        args.putString(TITLE, title);
        args.putString(TEXT, text);
        IntroFragment fragment = new IntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException for a fragment made with the bare
        // constructor, so every instance has to come from newInstance.
        View view = inflater.inflate(R.layout.fragment_intro, container, false);
        ((ImageView) view.findViewById(R.id.img_intro)).setImageResource(requireArguments().getInt(IMAGE));
        ((TextView) view.findViewById(R.id.txt_intro_title)).setText(requireArguments().getString(TITLE));
        ((TextView) view.findViewById(R.id.txt_intro_text)).setText(requireArguments().getString(TEXT));
        return view;
    }
}
