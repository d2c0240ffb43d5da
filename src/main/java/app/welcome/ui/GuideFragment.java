package app.welcome.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.prirarix.whistle.R;

public class GuideFragment extends Fragment
{
    public View rootView = null;
    public Bitmap bitmap = null;

    /**
     * Fragments need a no-argument constructor to be recreated by the system; one restored
     * that way after being killed has no bitmap.
     */
    public GuideFragment()
    {
    }

    public GuideFragment(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the root of the layout are ignored.
        rootView = inflater.inflate(R.layout.user_guide_item_normal, null);
        if (bitmap != null)
        {
            ((ImageView)rootView.findViewById(R.id.tip_iv)).setImageBitmap(bitmap);
        }
        return rootView;
    }
}
