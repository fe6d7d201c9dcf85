package unnamed;

public final class ItemRecord extends Message {
    public int 		typeId, count = 0;
    public long 	timestamp = 0;
    public String 	label = null;

    public ItemRecord(int type) {
        this.type = 1;
        this.typeId = type;
    }
}
