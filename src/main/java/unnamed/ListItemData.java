package unnamed;

/** One item of the list that ListIteratorVisitor walks. */
public class ListItemData {
}
