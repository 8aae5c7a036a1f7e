package com.brinelin.clipstatusvideo.detail;

import android.app.Application;

import com.brinelin.clipstatusvideo.app.StatusApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import app.base.AppContext;
import app.coin.RaldadorManager;
import app.personal.likes.Idle;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/** The detail page's job tests start here: a fresh stub server, Asha (1001) signed in, her coin config loaded. */
abstract class SignedInDetailBase {
    StubServer server;
    final RaldadorManager manager = RaldadorManager.getInstance();

    @Before
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.Holder.INSTANCE.application = app;
        StatusApplication.appContext = app;
        server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        LoginSession session = new LoginSession();
        session.uid = "1001";
        session.token = "token-1001";
        session.loggedIn = true;
        AccountManager.Holder.INSTANCE.sessionHolder.session = session;
        AccountManager.Holder.INSTANCE.sessionHolder.loginSession = session;
        // The first use loads the config by itself; wait for that load before the fresh one.
        Idle.until(() -> manager.configLoaded);
        manager.configLoaded = false;
        RaldadorManager.refresh(manager);
        Idle.until(() -> manager.configLoaded);
    }

    @After
    public void signOut() {
        AccountManager.Holder.INSTANCE.sessionHolder.session = null;
        AccountManager.Holder.INSTANCE.sessionHolder.loginSession = null;
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }
}
