/*
 * Runs the Me tab inside the real MainActivity, opened through MainPages, against a stub server
 * started for each test. Helpers carry the flows. openMeTab taps the bottom navigation item and
 * finds the MeTabFragment. row lays a RecyclerView out at a fixed size so that view holders exist.
 * started takes intents off the activity's started queue until it finds one for a given screen,
 * and download chains a row tap, the detail screen and its download button until the task
 * finishes. Each screen reached this way is built with Robolectric from the captured intent,
 * because the shadow only records that it was started.
 */
package app.personal.likes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.clip.status.video.R;
import com.brinelin.clipstatusvideo.app.StatusApplication;
import com.brinelin.clipstatusvideo.detail.DetailPageActivity;
import com.brinelin.clipstatusvideo.main.MainActivity;
import com.brinelin.clipstatusvideo.main.bottomnav.BottomNavLayout;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PhotoInfo;
import com.brinelin.clipstatusvideo.main.createtemplate.photo.PublishPhotoSelectActivity;
import com.brinelin.clipstatusvideo.main.createtemplate.publish.PublishActivity;
import com.brinelin.clipstatusvideo.main.fileexplorer.detail.DownloadDetailPageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.base.AppContext;
import app.clip.core.home.publish.download.listener.DownloadListenerRegistry;
import app.home.MainPages;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import app.video.core.ui.feed.FeedFragment;
import app.video.detail.ui.PostActionHolder;
import download.cache.TaskCache;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * The Me tab from the main screen: the Downloads page lists the posts downloaded from their detail
 * pages and opens them, the Posts tab reads the user's post count, and a post published from the
 * create entries takes their place on the Posts page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeTabPagesTest {
    private final AccountManager accounts = AccountManager.Holder.INSTANCE;
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void start() throws Exception {
        AppContext.Holder.INSTANCE.application = app;
        StatusApplication.appContext = app;
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        // Removes download tasks that earlier tests left in the shared TaskCache, so only this
        // test's downloads can be listed.
        TaskCache.INSTANCE.tasks.clear();
    }

    @After
    public void stop() {
        // Ends the main activities opened through MainPages before the account is logged out and
        // the server stopped.
        MainPages.closeAll();
        accounts.logout();
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }

    private MeTabFragment openMeTab(ActivityController<MainActivity> main) {
        ((BottomNavLayout) main.get().findViewById(R.id.bottom_nav_container)).getBottomItemView("me").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first MeTabFragment among the activity's fragments is returned; if there is none,
        // the test fails.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MeTabFragment) {
                return (MeTabFragment) f;
            }
        }
        throw new AssertionError("no me tab");
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView makes no view holders until it is measured and laid out; at 1080 by 1920
        // the top rows get holders, while a position outside that area would give null below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The next screen from started with the class given (others it started before are passed over). */
    private static Intent started(Activity from, Class<?> screen) {
        Intent next;
        // Each getNextStartedActivity call removes one intent from the queue, so earlier starts
        // for other screens are dropped; an empty queue ends in an AssertionError.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + screen);
    }

    /** Taps the post on the Posts page and, on its detail page, its download; the file when done. */
    private File download(MainActivity main, PersonalPostFragment posts, int position) {
        // Tapping the row at this position on the Posts page starts the detail screen, which is
        // then built from the recorded intent.
        row(posts.recyclerView, position).performClick();
        Intent intent = started(main, DetailPageActivity.class);
        DetailPageActivity detail = Robolectric.buildActivity(DetailPageActivity.class, intent).setup().get();
        // The holder for the same position exists only once the detail page has loaded its posts,
        // so the test waits until findHolder stops returning null.
        Idle.until(() -> detail.adapter.findHolder(position) != null);
        PostActionHolder actions = detail.adapter.findHolder(position).actionHolder;
        actions.downloadButton.performClick();
        // The download finishes off the main thread; the task started by the button is polled
        // until TaskCache marks it finished, and its file is what the Downloads list shows.
        Idle.until(() -> TaskCache.isFinished(actions.downloadTask));
        return actions.downloadTask.file;
    }

    @Test
    public void downloadedPostsAreListedNewestFirstAndOneDeletedOnItsPageLeavesTheList() throws Exception {
        // Asha (her three posts are pictures)
        LoginSession own = LoginSession.fromJson(new JSONObject()
                .put("uid", 1001).put("nickname", "Asha").put("token", "token-1001"), "", "");
        accounts.sessionHolder.session = own;
        accounts.sessionHolder.loginSession = own;
        ActivityController<MainActivity> main = MainPages.open(new Intent(app, MainActivity.class));
        MeTabFragment me = openMeTab(main);
        FeedFragment downloads = (FeedFragment) me.pagerAdapter.getFragmentAt(0);
        PersonalPostFragment posts = (PersonalPostFragment) me.pagerAdapter.getFragmentAt(1);
        // Before anything is downloaded, the Downloads page shows its error container.
        Idle.until(() -> downloads.errorContainer.getVisibility() == View.VISIBLE);
        String count = "3 " + app.getString(R.string.post_page_posts);
        // The Posts tab title carries the count: three posts give "3 " followed by the plural
        // string, compared with contentEquals because the tab text is a CharSequence.
        Idle.until(() -> count.contentEquals(me.tabLayout.getTabAt(1).getText()));

        // Position 0 is downloaded first, so its file is the older one and position 1's file the
        // newer.
        File older = download(main.get(), posts, 0);
        File newer = download(main.get(), posts, 1);
        // The pause and resume cycle makes the Downloads page show the new files; the wait below
        // depends on it.
        main.pause().resume();
        Idle.until(() -> downloads.adapter.getItemCount() == 2);
        // The adapter's items are the downloaded File objects, newest first.
        assertEquals(newer, downloads.adapter.items.get(0));
        assertEquals(older, downloads.adapter.items.get(1));
        assertEquals(View.GONE, downloads.errorContainer.getVisibility());

        // Row 1 is the older file; tapping it opens the download detail screen on that file.
        row(downloads.recyclerView, 1).performClick();
        Intent open = started(main.get(), DownloadDetailPageActivity.class);
        DownloadDetailPageActivity page = Robolectric.buildActivity(DownloadDetailPageActivity.class, open).setup().get();
        // pathAdapter lists both downloaded files, and presenter.position is the one that was
        // tapped.
        Idle.until(() -> page.pathAdapter.getItemCount() == 2);
        // Scrolling to the tapped file and laying out the list binds that file's page, so the
        // delete button below acts on it.
        page.layoutManager.scrollToPosition(page.presenter.position);
        row(page.recyclerView, 1);
        page.findViewById(R.id.delete).performClick();
        // Delete asks for confirmation in a dialog, and the file is removed only through the
        // dialog's delete button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_delete_btn).performClick();
        assertFalse(older.exists());

        // A second pause and resume makes the Downloads page list the files again, this time
        // finding only the newer one.
        main.pause().resume();
        Idle.until(() -> downloads.adapter.getItemCount() == 1);
        assertEquals(newer, downloads.adapter.items.get(0));
    }

    @Test
    public void aPostPublishedFromTheCreateEntriesIsListedWithoutThem() throws Exception {
        // This is a new third-party login, and the checks below expect the account to have no
        // posts yet.
        accounts.loginWithThirdParty("google", "g-first-post", "Meera", null);
        Idle.until(accounts::isLoggedIn);
        ActivityController<MainActivity> main = MainPages.open(new Intent(app, MainActivity.class));
        MeTabFragment me = openMeTab(main);
        // Selecting the Posts tab loads its page; postLayout, which holds the create entries,
        // shows while the list is empty.
        me.tabLayout.getTabAt(1).select();
        PersonalPostFragment posts = (PersonalPostFragment) me.pagerAdapter.getFragmentAt(1);
        Idle.until(() -> posts.postLayout.getVisibility() == View.VISIBLE);
        // With zero posts the title uses the singular string: "0 " followed by post_page_post.
        assertEquals("0 " + app.getString(R.string.post_page_post), String.valueOf(me.tabLayout.getTabAt(1).getText()));

        posts.entryImageView.performClick();
        PublishPhotoSelectActivity picker = Robolectric.buildActivity(PublishPhotoSelectActivity.class,
                started(main.get(), PublishPhotoSelectActivity.class)).setup().get();
        // A real 40 by 30 PNG is written to the app's files folder, so the publish flow has a file
        // on disk to read.
        File picture = new File(app.getFilesDir(), "status.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the gallery's photo (Robolectric's media store has none)
        PhotoInfo photo = new PhotoInfo("status.png", picture.getPath());
        // The photo is first added to the picker's list and then selected, the way a tap would
        // select it.
        picker.mAdapter.photoList.add(photo);
        picker.mAdapter.selectPhoto(photo);
        // Closing the picker starts the publish screen, which is taken from the picker's own
        // started intents.
        picker.confirmBack(false);
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                started(picker, PublishActivity.class)).setup().get();
        publish.captionView.setText("My first status");
        publish.postButton.performClick();
        Idle.until(publish::isFinishing);
        // the publish task runs on after the screen closed, and leaves the list once published
        Idle.until(DownloadListenerRegistry.getInstance().items::isEmpty);

        // back on the Me tab, the Posts page shown again
        me.tabLayout.getTabAt(0).select();
        me.tabLayout.getTabAt(1).select();
        // After the reload the Posts page lists the one published post, and the create entries are
        // hidden once the list has an item.
        Idle.until(() -> posts.adapter.getItemCount() == 1);
        assertEquals(View.GONE, posts.postLayout.getVisibility());
    }
}
