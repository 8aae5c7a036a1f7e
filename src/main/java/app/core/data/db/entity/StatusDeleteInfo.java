package app.core.data.db.entity;

/** A status the user deleted, by file name (row of STATUS_DELETE, see StatusDeleteInfoDao). */
public class StatusDeleteInfo {

    private Long id;
    private String name;

    public StatusDeleteInfo(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
