package app.feed.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public abstract class CachedViewFragment extends PageFragment {

    public View cachedView;

    /**
     * Final so subclasses build their content only through createContentView. pageIndex is read
     * from arguments in onCreate, which runs before this.
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // only pages whose subclass asks for caching keep their view between calls
        if (shouldCache()) {
            if (cachedView == null) {
                cachedView = createContentView(inflater, container, savedInstanceState);
            }
            return cachedView;
        } else {
            // Pages that do not cache drop any held view and inflate a new one each time.
            cachedView = null;
            return createContentView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 创建子内容页面
     */
    public abstract View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract boolean shouldCache();

}
