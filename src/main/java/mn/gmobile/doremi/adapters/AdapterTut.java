/*
 * Supplies the four pages of a tutorial pager: three Ftut pages, each built from a drawable, a
 * heading and a body text, followed by a final Ftut2 page.
 */
package mn.gmobile.doremi.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import mn.gmobile.doremi.R;
import mn.gmobile.doremi.fragments.Ftut;
import mn.gmobile.doremi.fragments.Ftut2;

public class AdapterTut extends FragmentPagerAdapter {
    /**
     * This count must match the cases in getItem, because the pager asks for every position from 0
     * to NUM_ITEMS minus 1.
     */
    private static int NUM_ITEMS = 4;

    public AdapterTut(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return Ftut.newInstance(R.drawable.ic_tut1, "Аялгуу үйлчилгээ", "Та хүссэн дуугаа сонгож гар утасны дуудлагын аянд тохируулах боломжтой.");
            case 1:
                return Ftut.newInstance(R.drawable.ic_tut2, "Ая худалдан авах ба бэлэглэх", "Та хайртай дотны хүмүүсдээ дуртай дууг нь бэлэглээрэй.");
            case 2:
                return Ftut.newInstance(R.drawable.ic_tut3, "Дуртай аяыг нь тохируульья.", "Та тэмдэглэлт өдрүүдэд болон хэн нэгэнд зориулж дуртай дууг нь тохируулаарай.");
            case 3:
                // The last page is a different fragment type and takes no arguments.
                return new Ftut2();
            default:
                // Not reached while getCount returns 4; a larger count would hand null to the
                // pager.
                return null;
        }
    }

}
