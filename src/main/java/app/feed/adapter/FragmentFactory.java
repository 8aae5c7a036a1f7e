/*
 * Builds the fragment for one tab position from that tab's TabInfo.
 */
package app.feed.adapter;

import androidx.fragment.app.Fragment;

public interface FragmentFactory {

    Fragment createFragment(int position, TabInfo tabInfo);

}
