/*
 * Copies a PagedList's paging state so it can be put back later. save() reads the current page,
 * object list, item count, page items, page count, display count and flags through PagedList's
 * accessors, and restore() writes the same seven values back.
 */
package unnamed;

import java.util.Vector;

final class StateSnapshot
{
    private Vector savedItems;
    private int savedPos;
    private Vector savedList;
    private int savedCount;
    private int savedMode;
    private int savedLevel;
    private int savedFlag;
    private final PagedList owner;

    public StateSnapshot(PagedList owner, int flags, int level, Vector items)
    {
        super();
        this.owner = owner;
        this.savedFlag = Logger.setFlag(true, 8, level);
        this.savedLevel = flags;
        this.savedItems = items;
    }

    /**
     * Overwrites everything the constructor stored. A restore() with no prior save() writes back
     * the constructor's values, with zero or null for the rest.
     */
    public final void save()
    {
        this.savedPos = PagedList.currentPageOf(this.owner);
        this.savedItems = PagedList.pageObjListOf(this.owner);
        this.savedCount = PagedList.itemCountOf(this.owner);
        this.savedList = PagedList.pageItemsOf(this.owner);
        this.savedMode = PagedList.pageCountOf(this.owner);
        this.savedLevel = PagedList.pageDisplayNumOf(this.owner);
        this.savedFlag = this.owner.flags;
    }

    public final void restore()
    {
        PagedList.putCurrentPage(this.owner, this.savedPos);
        PagedList.putPageObjList(this.owner, this.savedItems);
        PagedList.putItemCount(this.owner, this.savedCount);
        PagedList.putPageItems(this.owner, this.savedList);
        PagedList.putPageCount(this.owner, this.savedMode);
        PagedList.putPageDisplayNum(this.owner, this.savedLevel);
        this.owner.flags = this.savedFlag;
    }

    public final void step()
    {
        // Changes only the saved copy; the owner's flags change when restore() runs.
        this.savedFlag = Logger.setFlag(false, 1, this.savedFlag);
    }
}
