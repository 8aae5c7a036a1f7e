package app.core.share.handler;

/**
 * Shares into WhatsApp ("com.whatsapp").
 */
public class WhatsAppShareHandler extends AppShareHandler {

    public WhatsAppShareHandler() {
        super("com.whatsapp");
    }
}
