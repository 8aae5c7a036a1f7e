package com.brinelin.clipstatusvideo.main.gambling;

import org.robolectric.RuntimeEnvironment;

import app.base.AppContext;
import app.sdk.account.AccountManager;
import app.sdk.account.model.LoginSession;
import shared.basic.core.api.ApiHost;
import stubserver.StubServer;

/**
 * The stub server in-process, fresh from its seed, with its seeded user Asha (uid 1001: 300 game
 * coins, 2.5 rupees, 120 coins) signed in: the setup the lucky card and coin task tests share.
 */
public final class SeededServer {
    private SeededServer() {
    }

    public static StubServer start() throws Exception {
        AppContext.Holder.INSTANCE.application = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start(0);
        System.setProperty(ApiHost.BASE_PROPERTY, server.baseUrl());
        LoginSession session = new LoginSession();
        session.uid = "1001";
        session.userId = "1001";
        session.token = "token-1001";
        session.loggedIn = true;
        AccountManager.Holder.INSTANCE.sessionHolder.session = session;
        return server;
    }

    public static void stop(StubServer server) {
        AccountManager.Holder.INSTANCE.sessionHolder.session = null;
        System.clearProperty(ApiHost.BASE_PROPERTY);
        server.stop();
    }
}
