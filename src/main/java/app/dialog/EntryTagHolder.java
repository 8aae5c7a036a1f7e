package app.dialog;

/** Names the publish sheet's fragment tag (TemplateEntryDialog.TAG is this class's simple name). */
public final class EntryTagHolder {
    private EntryTagHolder() {
    }
}
