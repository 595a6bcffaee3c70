/*
 * Wires each child of the tool menu's tools container to an EditionActivity handler chosen by its
 * tag: GALLERY and TEXT get their own handlers, and every other child, untagged ones included,
 * opens the tattoo options.
 */
package app.editor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.jalsavex.photo.tattoosimulator.EditionActivity;

public class ToolMenuFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.toolMenu, container, false);
        final EditionActivity activity = (EditionActivity) getActivity();
        ViewGroup layoutTools = root.findViewById(ViewIds.toolsContainer);
        // Every child is cast to TextView, so any other view type placed in the container throws
        // ClassCastException.
        for (int i = 0; i < layoutTools.getChildCount(); i++) {
            TextView tool_item = (TextView) layoutTools.getChildAt(i);
            // Tags are compared through toString, so a tag only has to print exactly GALLERY or
            // TEXT, case included.
            if (tool_item.getTag() != null && tool_item.getTag().toString().equals("GALLERY")) {
                tool_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.evtTattooFromGallery(view);
                    }
                });
            } else if (tool_item.getTag() != null && tool_item.getTag().toString().equals("TEXT")) {
                tool_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.evtTextCartoon(view);
                    }
                });
            } else {
                tool_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.evtShowTattooOptions(view);
                    }
                });
            }
        }
        return root;
    }
}
