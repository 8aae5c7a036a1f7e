/*
 * Container page that passes tab clicks, visibility hints and page selection on to the child from
 * getPageFragment. It skips the call when that child is null or not yet added.
 */
package app.feed.adapter;

public abstract class PageContainerFragment extends PageFragment {

    public abstract PageFragment getPageFragment();

    @Override
    public void onMainTabClick(boolean isTabChange) {
        PageFragment pageFragment = getPageFragment();
        if (pageFragment != null && pageFragment.isAdded()) {
            pageFragment.onMainTabClick(isTabChange);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Calling super first dispatches this page's own visible or invisible callback before the
        // child's.
        super.setUserVisibleHint(isVisibleToUser);
        PageFragment pageFragment = getPageFragment();
        String message = "setUserVisibleHint--isVisibleToUser=" + isVisibleToUser + "|" + this + "|pageFragment=" + pageFragment;
        if (pageFragment != null && pageFragment.isAdded()) {
            pageFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onPageSelected(int position) {
        PageFragment pageFragment = getPageFragment();
        if (pageFragment != null && pageFragment.isAdded()) {
            pageFragment.onPageSelected(position);
        }
    }
}
