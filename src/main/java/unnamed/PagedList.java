/*
 * Keeps the paging state for one UI window and fills it a page at a time. loadPageData uses the
 * window's mode to choose a source: without flag 2 a mode-specific fetcher returns {Vector items,
 * Integer total}, with flag 2 a local list set through setPageObjList is sliced instead. It then
 * recomputes pageCount, clamps currentPage, may save into a cached StateSnapshot, and
 * dispatchPageCommand updates the window and its page label. navigateTo, navigateByKey, reset,
 * refreshPage and reloadPage all lead back to loadPageData or dispatchPageCommand, and snapshots
 * keyed by type save and restore this state. The many page* fields are per-mode context objects
 * handed to the fetchers.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PagedList
{
    /**
     * Flag set read by hasFlag; values used here are 1 (refreshPage has already loaded), 2 (page
     * from the local list), 4 (reloadPage refetches) and 8 (save the snapshot after a load).
     */
    int flags;

    public final void setFlag(boolean flag, int i)
    {
        // Logger.setFlag returns the new flag set, which replaces flags.
        flags = Logger.setFlag(flag, i, flags);
    }

    public final boolean hasFlag(int i)
    {
        return Logger.hasFlag(i, flags);
    }

    /**
     * Window this list pages for; its mode picks the data source and the UI update, and when it is
     * null loadPageData and dispatchPageCommand do nothing.
     */
    private UiHandler messenger;

    public PagedList(UiHandler x)
    {
        messenger = x;
        // Registers itself as the window's data so the window can reach this list.
        if (messenger != null)
            messenger.setData(this);
    }

    public final void reset()
    {
        // Back to the first page, index 0, and fetch it.
        currentPage = 0;
        loadPageData();
    }

    public static PagedList create(UiHandler x)
    {
        return new PagedList(x);
    }

    /**
     * Removes only the first entry with a matching photoId. It does nothing when pageData is not
     * a Vector. Returning right after the removal keeps the loop index valid.
     */
    public final void removeFromPageData(Photo comment)
    {
        if(comment == null)
            return;
        if(pageData == null)
            return;
        if(!(pageData instanceof Vector))
            return;
        Vector temp = (Vector)pageData;
        for(int j = 0; j < temp.size(); j++)
        {
            Object obj = null;
            if((obj = temp.elementAt(j)) != null && (obj instanceof Photo))
            {
                Photo temp2 = (Photo)obj;
                if(temp2.photoId == comment.photoId)
                {
                    temp.removeElement(temp2);
                    return;
                }
            }
        }

    }

    /**
     * Stores a StateSnapshot of this list under type, replacing any earlier entry for the same
     * type; the table is created on first use.
     */
    public final void initCache(int type, int start, int end, Vector data)
    {
        Integer key = new Integer(type);
        StateSnapshot obj = new StateSnapshot(this, start, end, data);
        if(cacheTable == null)
            cacheTable = new Hashtable();
        cacheTable.put(key, obj);
    }

    public final boolean loadPage(int type, boolean flag)
    {
        // Remembers the snapshot so loadPageData can save into it later when flag 8 is set.
        cachedPage = cacheTable == null ? null : (StateSnapshot)cacheTable.get(new Integer(type));
        if(cachedPage == null)
        {
            // An uninitialised type only shows a warning and changes nothing.
            UiHandler.openWarningDialog(TextFormat.format(" Trang bộ nhớ cache lỗi,key=%U chưa khởi tạo!", type + ""));
            return false;
        }
        cachedPage.restore();
        // false redisplays through refreshPage, which fetches only on its first call; true always
        // fetches.
        if(!flag)
            refreshPage();
        else
            loadPageData();
        return true;
    }

    /**
     * Does nothing when there is no table or no entry for type; otherwise calls step on the stored
     * snapshot.
     */
    public final void clearCache(int type)
    {
        if(cacheTable == null)
            return;
        StateSnapshot obj = null;
        if((obj = (StateSnapshot)cacheTable.get(new Integer(type))) == null)
            return;
        obj.step();
    }

    public final void removePageObj(Object obj)
    {
        if(obj == null)
            return;
        if(curPageObjList == null || curPageObjList.isEmpty())
            return;
        int i;
        // The loop only logs when obj is absent: its body runs only on entries that do not match,
        // and reaching the last index there means no match. removeElement then drops the first
        // occurrence if there is one.
        for(i = 0; i < curPageObjList.size() && curPageObjList.elementAt(i) != obj; i++)
            if(i == curPageObjList.size() - 1)
                Logger.log("[ERROR] UIObject.removePageObj() not find object???");

        curPageObjList.removeElement(obj);
    }

    /**
     * Builds the current page from curPageObjList for flag 2, with no server call.
     */
    private boolean updateCurrentPageObjects()
    {
        if(curPageObjList == null)
        {
            Logger.error("[ERROR] UIObject.setCurPageObjList() pageObjList == null???");
            return false;
        }
        itemCount = curPageObjList.size();
        curPageItems = new Vector();
        // Takes indices from page*size up to but not including page*size+size; indices past the
        // list end are skipped, so the last page may be short.
        int startIndex = currentPage * pageDisplayNum;
        int endIndex = startIndex + pageDisplayNum;
        for(int i = startIndex; i < endIndex; i++)
            if(!Logger.isOutOfRange(i, curPageObjList))
                curPageItems.addElement(curPageObjList.elementAt(i));

        // If the page lies past the end, e.g. 10 items at 5 per page on page 2, it steps back to
        // page 1 (items 5 to 9) and rebuilds; currentPage 0 ends the recursion.
        if(curPageItems.isEmpty() && itemCount > 0 && currentPage > 0)
        {
            currentPage--;
            updateCurrentPageObjects();
        }
        return true;
    }

    public final void refreshPage()
    {
        // The first call sets flag 1 and fetches; later calls only redraw the items already held.
        if(!hasFlag(1))
        {
            setFlag(true, 1);
            loadPageData();
        } else
        {
            dispatchPageCommand();
        }
    }

    public final void reloadPage()
    {
        // With flag 4 the page is refetched; without it the current items are redrawn.
        if(hasFlag(4))
            loadPageData();
        else
            dispatchPageCommand();
    }

    public final boolean navigateByKey(int key)
    {
        int cmdId = -1;
        // Key 2 maps to previous page (902) and key 3 to next page (903); other keys give -1,
        // which navigateTo reports as not processed.
        if(key == 2)
            cmdId = 902;
        else
        if(key == 3)
            cmdId = 903;
        return navigateTo(cmdId);
    }

    public final boolean navigateTo(int cmd)
    {
        boolean isProcessed = false;
        if(cmd == 902)
        {
            // On the first page, or on the last by the pageCount of the last load, a warning is
            // shown and the page stays, yet the command still counts as processed.
            if(currentPage <= 0)
                UiHandler.openWarningDialog("Đã là trang đầu!");
            else
            {
                currentPage--;
                loadPageData();
            }
            isProcessed = true;
        } else
        if(cmd == 903)
        {
            if(currentPage >= pageCount - 1)
                UiHandler.openWarningDialog("Đã là trang cuối! ");
            else
            {
                currentPage++;
                loadPageData();
            }
            isProcessed = true;
        }
        return isProcessed;
    }

    public final boolean loadPageData()
    {
        if(messenger == null)
            return false;
        boolean isWin = false;
        // Without flag 2 the page comes from a mode-specific fetcher; with it, from the local
        // list.
        if(!hasFlag(2))
        {
            Object _temp[] = null;
            int _cmType = messenger.getMode();
            short _cSub = messenger.getType();
            // Fetchers take a 1-based page number while currentPage is 0-based.
            int _curPage = currentPage + 1;
            // Each mode calls its own fetcher with page size and page. Modes 68, 151 and 207 split
            // on pageLimit: 68 or 151 with 62, or 207 with anything but 114, filter pageData as an
            // Object[]; any of the three with 114 uses the purchase list. Other combinations, and
            // modes with no branch, leave _temp null.
            if(_cmType == 44)
                _temp = MailMessage.loadMailList(totalItems, pageDisplayNum, _curPage);
            else
            if(_cmType == 61)
            {
                byte page_size = (byte)pageDisplayNum;
                // Sends the request and waits; the reply holds a short total and, when it is
                // positive, a byte record count followed by that many mercenary records.
                PacketBuffer req = MsgHandler.createMercenaryListMsg(GameWorld.noSlot, page_size, (short)_curPage);
                if(!MsgHandler.sendAndWait(req))
                    _temp = null;
                else
                {
                    PacketBuffer packet = MsgHandler.getPending();
                    if(packet == null)
                        _temp = null;
                    else
                    {
                        Vector list = new Vector();
                        short count = packet.readShort();
                        Logger.log((new StringBuilder()).append("Mercenary.doMercenaryListMsg() allCount = ").append(count).toString());
                        if(count > 0)
                        {
                            int length = packet.readByte();
                            for(int i = 0; i < length; i++)
                                list.addElement(Mercenary.readFromPacket(packet, true));

                        }
                        // Packaged as {items, total} like the other fetchers.
                        _temp = (new Object[] {
                            list, new Integer(count)
                        });
                    }
                }
            } else
            if(_cmType == 60)
                _temp = Player2.getRelationList(messenger, pageDisplayNum, _curPage);
            else
            if((_cmType == 68 || _cmType == 151) && pageLimit == 62 || _cmType == 207 && pageLimit != 114)
                _temp = BonusItem.handleGoodsSellFind((Object[])(Object[])pageData, pageDisplayNum, _curPage);
            else
            if((_cmType == 68 || _cmType == 151 || _cmType == 207) && pageLimit == 114)
                _temp = BonusItem.getPurchaseList(totalItems, pageItem2, pageDisplayNum, _curPage);
            else
            if(_cmType == 82)
                _temp = Player2.fetchMonsterBookList(this, totalItems, pageDisplayNum, _curPage);
            else
            if(_cmType == 79)
            {
                // Mode 79 uses the window type: 0, 1 and 3 each pick a list, and any other type
                // leaves _temp null.
                if(_cSub == 0)
                    _temp = Country.fetchCountryList(pageSorter, pageDisplayNum, _curPage);
                else
                if(_cSub == 1)
                    _temp = Country.fetchWarDeclareList(pageSorter, pageDisplayNum, _curPage);
                else
                if(_cSub == 3)
                    _temp = Country.fetchWarDeclareListEx(pageSorter, pageDisplayNum, _curPage);
            } else
            if(_cmType == 74)
                _temp = Country.fetchMembers(pageSorter, pageDisplayNum, _curPage);
            else
            if(_cmType == 89)
                _temp = Escort2.parseRobList(pageDisplayNum, _curPage);
            else
            if(_cmType == 112)
                _temp = Escort.parseRobList(pageDisplayNum, _curPage);
            else
            if(_cmType == 92)
                _temp = Achieve.listAchieve(pageAchieve, totalItems, pageDisplayNum, _curPage);
            else
            if(_cmType == 206)
                _temp = Achieve.listSeeAchieve(pageAchieve, pageDisplayNum, _curPage);
            else
            if(_cmType == 83)
                _temp = Photo.fetchComments(pageSource, pageDisplayNum, _curPage);
            else
            if(_cmType == 84)
                _temp = Photo.fetchAlbums(totalItems, (String)pageData, pageDisplayNum, _curPage, (byte)pageLimit);
            else
            if(_cmType == 98)
                _temp = Country.loadMissionBoard(pageDisplayNum, _curPage, totalItems, pageSorter);
            else
            if(_cmType == 131)
                _temp = CountryWar.loadBuildTeams(pageWar, totalItems, pageDisplayNum, _curPage);
            else
            if(_cmType == 136)
                _temp = Country.fetchSoldierList(pageSorter, pageDisplayNum, _curPage);
            else
            if(_cmType == 141)
                _temp = Country.fetchUnionInfo(messenger, pageSorter, pageDisplayNum, _curPage);
            else
            if(_cmType == 140)
                _temp = Country.fetchWarTop(messenger, pageSorter, pageDisplayNum, _curPage);
            else
            if(_cmType == 202)
                _temp = InfoData.fetchRankInfo(pageInfoData, pageDisplayNum, _curPage);
            else
            if(_cmType == 204)
                _temp = Player2.fetchShopList(pageRender, pageDisplayNum, _curPage);
            else
            if(_cmType == 208)
                _temp = Player2.fetchMasterList(pageRender, pageDisplayNum, _curPage);
            else
            if(_cmType == 209)
                _temp = LotteryDraw.requestDrawData(messenger, pageLottery, pageDisplayNum, _curPage);
            else
            if(_cmType == 205)
                _temp = Arena.fetchNearActorList(messenger, pageArena, totalItems, pageDisplayNum, _curPage);
            else
            if(_cmType == 115)
                _temp = Achieve.listPayAchieve(pageAchieve, pageDisplayNum, _curPage);
            else
            if(_cmType == 123)
                _temp = PetRaiders.fetchPetRaiders(pageRaiders, pageDisplayNum, _curPage);
            else
            if(_cmType == 124)
                _temp = MountRaiders.getMountRaidersData(pageMountRaiders, pageDisplayNum, _curPage);
            else
            if(_cmType == 125)
                _temp = Raider.fetchRaiders(pageRaider, pageDisplayNum, _curPage);
            else
            if(_cmType == 126)
                _temp = PlayerRaidersComment.requestRaiders(pageComment, pageDisplayNum, _curPage);
            // A null result logs and returns false before pageCount or currentPage change and
            // without a redraw.
            if(_temp == null)
            {
                Logger.error((new StringBuilder()).append("[ERROR] UIObject.getPageData() 服务器返回翻页数据出错? currentPage=").append(_curPage).toString());
                return false;
            }
            curPageItems = new Vector();
            itemCount = 0;
            // Only a two-element result counts as loaded; any other length leaves an empty page
            // with itemCount 0 and no redraw. Elements of other types throw a ClassCastException
            // out of this method.
            if(_temp != null && _temp.length == 2)
            {
                curPageItems = (Vector)_temp[0];
                itemCount = ((Integer)_temp[1]).intValue();
                isWin = true;
            }
        } else
        {
            // Local path: isWin is false only when no local list was set.
            isWin = updateCurrentPageObjects();
        }
        // A zero or negative page size is logged and pageCount is left as it was, which also
        // avoids a division by zero.
        if(pageDisplayNum <= 0)
        {
            Logger.error((new StringBuilder()).append("[ERROR] UIObject.initPageData() pageDisplayNum <= 0? pageDisplayNum = ").append(pageDisplayNum).toString());
        } else
        {
            // Ceiling division with at least one page: 23 items at 10 per page give 3 pages and 0
            // items give 1; a page index past the end is pulled back to the last page.
            pageCount = itemCount / pageDisplayNum;
            if(itemCount % pageDisplayNum > 0)
                pageCount++;
            if(pageCount < 1)
                pageCount = 1;
            if(currentPage > pageCount - 1)
                currentPage = pageCount - 1;
        }
        // Flag 8 saves the state into the snapshot last chosen by loadPage.
        if(hasFlag(8) && cachedPage != null)
            cachedPage.save();
        if(isWin)
            dispatchPageCommand();
        // Returns false for an empty page even after a successful load and redraw.
        boolean errorFlag = curPageItems == null || curPageItems.isEmpty();
        if(errorFlag)
            return false;
        else
            return true;
    }

    private void dispatchPageCommand()
    {
        if(messenger == null)
            return;
        int _cmType = messenger.getMode();
        try
        {
            // The mode decides which window update runs; modes 201, 121 and 168 first copy the
            // page into pageData for that update, and modes without a case only get the page
            // label.
            switch(_cmType)
            {
            // Mode 73, like 41, 42, 153, 201, 121 and 168, has no fetcher in loadPageData, so a
            // load for it succeeds only through the flag 2 local list.
            case 73:
                UiHandler.populateMembers(messenger, curPageItems);
                break;

            case 74:
                UiHandler.updateCountryInfo(messenger, pageSorter, true);
                break;

            case 79:
                UiHandler.updateCountryStatus(messenger, pageSorter, false);
                break;

            case 98:
                UiHandler.updateSelectedCards(messenger, curPageItems);
                break;

            case 115:
                UiHandler.updateAchieveData(messenger);
                break;

            case 124:
                UiHandler.updateMountRaidersData(messenger);
                break;

            case 125:
                UiHandler.updateCommentUI(messenger);
                break;

            case 126:
                UiHandler.updateRaidersCommentUI(messenger);
                break;

            case 123:
                UiHandler.updatePetRaidersData(messenger);
                break;

            case 151:
                UiHandler.fillSecondaryList(messenger, curPageItems);
                break;

            case 201:
                pageData = curPageItems;
                UiHandler.updateCompositeLayer(messenger, false);
                break;

            case 121:
                pageData = curPageItems;
                UiHandler.updatePetCompositeData(messenger);
                break;

            case 41:
                UiHandler.updateKeyShopList(messenger, curPageItems);
                break;

            case 42:
                UiHandler.updateShopItemList(messenger, curPageItems);
                break;

            case 61:
                UiHandler.updateMercenaryListData(messenger, curPageItems);
                break;

            case 60:
                UiHandler.refreshList(messenger, curPageItems);
                break;

            case 89:
                UiHandler.refreshTeamSlots(messenger, curPageItems);
                break;

            case 112:
                UiHandler.updateTeamListUI(messenger, curPageItems);
                break;

            case 83:
                UiHandler.updateThreadList(messenger, curPageItems, false);
                break;

            case 84:
                UiHandler.refreshHotTab(messenger, curPageItems);
                break;

            case 153:
                UiHandler.fillPrimaryList(messenger, curPageItems);
                break;

            case 44:
                UiHandler.updateMailList(messenger, curPageItems);
                break;

            case 82:
                UiHandler.showMonsterList(messenger, curPageItems);
                break;

            case 92:
                UiHandler.updateTitleCategoryUI(messenger, curPageItems, false);
                break;

            case 206: 
                UiHandler.updateSeeAchieveUI(messenger);
                break;

            case 204: 
                UiHandler.updateActorBuyList(messenger, false);
                break;

            case 209: 
                UiHandler.updateLotteryDrawHistoryUI(messenger, false);
                break;

            case 205: 
                UiHandler.updateArenaUi(messenger, false);
                break;

            case 202: 
                UiHandler.updateRankList(messenger);
                break;

            case 208: 
                UiHandler.updateMasterListUI(messenger, false);
                break;

            case 68:
            // Modes 68 and 207 also refresh the current player's equipment stats after the list.
            case 207:
                UiHandler.updateShopItemList(messenger, curPageItems);
                UiHandler.updateEquipStats(messenger, GameWorld.currentPlayer, true);
                break;

            case 131: 
                UiHandler.updateArmyUi(messenger, false);
                break;

            case 136: 
                UiHandler.updateCountryHeroCenter(messenger, pageSorter);
                break;

            case 141: 
                UiHandler.updateCountryWarUI(messenger, pageSorter, false);
                break;

            case 140: 
                UiHandler.refreshTabbedList(messenger, pageSorter, false);
                break;

            case 168: 
                pageData = curPageItems;
                UiHandler.updateDatatoShopUI(messenger);
                break;

            default:
                break;
            }
            Label label = null;
            // Labels 904 and 964, when present, show the page as current/total; a child of another
            // type throws a ClassCastException, which the catch prints.
            label = (Label)messenger.getChildById(904);
            if(label != null)
                label.setText(pageInfo());
            label = (Label)messenger.getChildById(964);
            if(label != null)
                label.setText(pageInfo());
            // Tooltips of the window are hidden after the page changes.
            Tooltip.hideAll(messenger.getRootWindow());
        }
        catch(Exception ex)
        {
            // Any exception during the update is printed and swallowed, so callers carry on.
            ex.printStackTrace();
        }
    }

    private String pageInfo()
    {
        // 1-based page over total, e.g. index 2 of 5 pages gives 3/5.
        return (new StringBuilder()).append(currentPage + 1).append("/").append(pageCount).toString();
    }

    public final int itemIndex(int index)
    {
        // 1-based position of a row across all pages: page index 2 at 10 per page, row 3 gives 24.
        return currentPage * pageDisplayNum + index + 1;
    }

    public final Vector getCurrentPageItems()
    {
        return curPageItems;
    }

    public final void setPageObjList(Vector pageObjList)
    {
        // A null list is replaced by an empty Vector so the local path always has a list.
        curPageObjList = pageObjList;
        if(curPageObjList == null)
            curPageObjList = new Vector();
    }

    public final Vector getPageObjList()
    {
        return curPageObjList;
    }

    public final void setPageDisplayNum(int newId)
    {
        // No check here; a value of 0 or less makes loadPageData log an error and skip the page
        // count.
        pageDisplayNum = newId;
    }

    public final int getPageDisplayNum()
    {
        return pageDisplayNum;
    }

    public final int getItemCount()
    {
        return itemCount;
    }

    public final void setItemCount(int newID)
    {
        itemCount = newID;
    }

    public final Player3 getPageListener()
    {
        return pageListener;
    }

    public final void setPageListener(Player3 pageListener)
    {
        this.pageListener = pageListener;
    }

    public final Skill getPageSource()
    {
        // Returns the Skill held in pageSkill; the Entity field pageSource is read through
        // getPageRenderer instead.
        return pageSkill;
    }

    public final void setPageSource(Skill skill)
    {
        pageSkill = skill;
    }

    public final Npc getPageCache()
    {
        return pageCache;
    }

    public final void setPageCache(Npc builder)
    {
        pageCache = builder;
    }

    public final Mission getPageFilter()
    {
        return pageFilter;
    }

    public final void setPageFilter(Mission filter)
    {
        this.pageFilter = filter;
    }

    public final Country getPageSorter()
    {
        return pageSorter;
    }

    public final void setPageSorter(Country p)
    {
        this.pageSorter = p;
    }

    public final GameItem getPageItem()
    {
        return pageItem;
    }

    public final void setPageItem(GameItem item)
    {
        pageItem = item;
    }

    public final void setPageItem2(GameItem s)
    {
        // Second item, passed to the purchase list fetch when pageLimit is 114.
        pageItem2 = s;
    }

    public final Entity getPageRenderer()
    {
        // This Entity is the source handed to Photo.fetchComments for mode 83.
        return pageSource;
    }

    public final void setPageRenderer(Entity setPageRenderer)
    {
        pageSource = setPageRenderer;
    }

    public final Player2 getPageMenu()
    {
        // Player2 context used by the fetchers of modes 204 and 208.
        return pageRender;
    }

    public final PlayerCard getPageTheme()
    {
        return pageCard;
    }

    public final LotteryDraw getPageStyle()
    {
        return pageLottery;
    }

    public final Arena getPageModel()
    {
        return pageArena;
    }

    public final TeamBoss getPageView()
    {
        return pageBoss;
    }

    public final MailMessage getPageController()
    {
        return pageMail;
    }

    public final BonusItem getPageAdapter()
    {
        return pageShop;
    }

    public final Escort2 getPageBuilder()
    {
        return pageEscort;
    }

    public final Achieve getPageIndex()
    {
        return pageAchieve;
    }

    public final City getPageState()
    {
        return pageCity;
    }

    public final void setPageMenu(Player2 pageMenu)
    {
        pageRender = pageMenu;
    }

    public final void setPageController(MailMessage l)
    {
        pageMail = l;
    }

    public final void setPageModel(Arena m)
    {
        pageArena = m;
    }

    public final void setPageStyle(LotteryDraw style)
    {
        pageLottery = style;
    }

    public final void setPageView(TeamBoss v)
    {
        pageBoss = v;
    }

    public final PagedList setPageIndex(Achieve i)
    {
        pageAchieve = i;
        // Returns this so calls can be chained.
        return this;
    }

    public final void setPageState(City state)
    {
        pageCity = state;
    }

    public final void setPageBuilder(Escort2 builder)
    {
        pageEscort = builder;
    }

    public final void setPageAdapter(BonusItem pageAdapter)
    {
        pageShop = pageAdapter;
    }

    public final void setPageTheme(PlayerCard pageTheme)
    {
        pageCard = pageTheme;
    }

    public final void setPageHandler(Photo pageHandler)
    {
        pageAlbum = pageHandler;
    }

    public final Photo getPageHandlerPhoto()
    {
        return pageAlbum;
    }

    public final PayInfo getPagePayInfo()
    {
        return pagePayInfo;
    }

    public final void setPagePayInfo(PayInfo pagePayInfo)
    {
        this.pagePayInfo = pagePayInfo;
    }

    public final Message getPageMessage()
    {
        return pageMessage;
    }

    public final void setPageMessage(Message pageMessage)
    {
        this.pageMessage = pageMessage;
    }

    public final Pet getPagePet()
    {
        return pageLayout;
    }

    public final void setPagePet(Pet pagePet)
    {
        pageLayout = pagePet;
    }

    public final CountryWar getPageCountry()
    {
        return pageWar;
    }

    public final void setPageCountry(CountryWar pageCountry)
    {
        pageWar = pageCountry;
    }

    public final HolderList getPageArmy()
    {
        return pageArmy;
    }

    public final void setPageArmy(HolderList pageArmy)
    {
        this.pageArmy = pageArmy;
    }

    public final InfoData getPageInfo()
    {
        return pageInfoData;
    }

    public final void setPageInfo(InfoData data)
    {
        pageInfoData = data;
    }

    public final Activity getPageActivity()
    {
        return pageActivity;
    }

    public final void setPageActivity(Activity activity)
    {
        this.pageActivity = activity;
    }

    public final RewardGroup getPageStore()
    {
        return pageStore;
    }

    public final void setPageStore(RewardGroup store)
    {
        this.pageStore = store;
    }

    public final SpriteGuide getPageGuide()
    {
        return pageGuide;
    }

    public final void setPageGuide(SpriteGuide pageGuide)
    {
        this.pageGuide = pageGuide;
    }

    public final PurchaseOffer getPageOffer()
    {
        return pageOffer;
    }

    public final void setPageOffer(PurchaseOffer offer)
    {
        this.pageOffer = offer;
    }

    public final SkyArena getPageSkyArena()
    {
        return pageSkyArena;
    }

    public final void setPageSkyArena(SkyArena pageSkyArena)
    {
        this.pageSkyArena = pageSkyArena;
    }

    public final UpgradeInfo getPageUpgrade()
    {
        return pageUpgrade;
    }

    public final void setPageUpgrade(UpgradeInfo pageUpgrade)
    {
        this.pageUpgrade = pageUpgrade;
    }

    public final CountryBoss getPageCountryBoss()
    {
        return pageCountryBoss;
    }

    public final void setPageCountryBoss(CountryBoss pageCountryBoss)
    {
        this.pageCountryBoss = pageCountryBoss;
    }

    public final PetComposite getPageComposite()
    {
        return pageComposite;
    }

    public final void setPageComposite(PetComposite pageComposite)
    {
        this.pageComposite = pageComposite;
    }

    public final PetRaiders getPageRaiders()
    {
        return pageRaiders;
    }

    public final void setPageRaiders(PetRaiders pageRaiders)
    {
        this.pageRaiders = pageRaiders;
    }

    public final MountRaiders getPageMountRaiders()
    {
        return pageMountRaiders;
    }

    public final void setPageMountRaiders(MountRaiders pageMountRaiders)
    {
        this.pageMountRaiders = pageMountRaiders;
    }

    public final Raider getPageRaider()
    {
        return pageRaider;
    }

    public final void setPageRaider(Raider pageRaider)
    {
        this.pageRaider = pageRaider;
    }

    public final PlayerRaidersComment getPageComment()
    {
        return pageComment;
    }

    public final void setPageComment(PlayerRaidersComment pageComment)
    {
        this.pageComment = pageComment;
    }

    public final FurnaceObject getPageFurnace()
    {
        return pageFurnace;
    }

    public final void setPageFurnace(FurnaceObject pageFurnace)
    {
        this.pageFurnace = pageFurnace;
    }

    public final LoginLotteryDraw getPageFeature()
    {
        return pageFeature;
    }

    public final void setPageFeature(LoginLotteryDraw pageFeature)
    {
        this.pageFeature = pageFeature;
    }

    public final Enchant getPageEnchant()
    {
        return pageEnchant;
    }

    public final void setPageEnchant(Enchant pageEnchant)
    {
        this.pageEnchant = pageEnchant;
    }

    // Static field accessors for the paging state
    static int itemCountOf(PagedList list)
    {
        return list.itemCount;
    }

    static Vector pageObjListOf(PagedList list)
    {
        return list.curPageObjList;
    }

    static int currentPageOf(PagedList list)
    {
        return list.currentPage;
    }

    static Vector pageItemsOf(PagedList list)
    {
        return list.curPageItems;
    }

    static int pageCountOf(PagedList list)
    {
        return list.pageCount;
    }

    static int pageDisplayNumOf(PagedList list)
    {
        return list.pageDisplayNum;
    }

    /**
     * Each put helper writes the field and returns the value, so it can sit inside an expression.
     */
    static int putItemCount(PagedList list, int value)
    {
        list.itemCount = value;
        return value;
    }

    static Vector putPageObjList(PagedList list, Vector vector)
    {
        list.curPageObjList = vector;
        return vector;
    }

    static int putCurrentPage(PagedList list, int value)
    {
        list.currentPage = value;
        return value;
    }

    static Vector putPageItems(PagedList list, Vector vector)
    {
        list.curPageItems = vector;
        return vector;
    }

    static int putPageCount(PagedList list, int value)
    {
        list.pageCount = value;
        return value;
    }

    static int putPageDisplayNum(PagedList list, int value)
    {
        list.pageDisplayNum = value;
        return value;
    }

    /**
     * Total count handed to several fetchers, such as those for mail, purchases, albums and the
     * mission board.
     */
    public int totalItems;
    /**
     * Selects the shop branch for modes 68, 151 and 207, and is passed as a byte to the album
     * fetch for mode 84.
     */
    public int pageLimit;
    public int pageParam;
    /**
     * Number of title categories, kept by the title category window (mode 92).
     */
    public int categoryCount;
    /**
     * Shared input and output: an Object[] for shop filtering, a String for albums in mode 84, and
     * the current page Vector after modes 201, 121 and 168; removeFromPageData edits it only when
     * it is a Vector.
     */
    public Object pageData;
    public Vector pageObjects;
    private Entity pageSource;
    private Player3 pageListener;
    private Pet pageLayout;
    private Player2 pageRender;
    private Npc pageCache;
    private Mission pageFilter;
    private Country pageSorter;
    private Photo pageAlbum;
    private CountryWar pageWar;
    private HolderList pageArmy;
    private City pageCity;
    private MailMessage pageMail;
    private GameItem pageItem;
    private GameItem pageItem2;
    private BonusItem pageShop;
    private Skill pageSkill;
    private Escort2 pageEscort;
    private Achieve pageAchieve;
    private TeamBoss pageBoss;
    private Arena pageArena;
    private PlayerCard pageCard;
    private LotteryDraw pageLottery;
    private CountryBoss pageCountryBoss;
    private PayInfo pagePayInfo;
    private Message pageMessage;
    private InfoData pageInfoData;
    private Activity pageActivity;
    private RewardGroup pageStore;
    private SpriteGuide pageGuide;
    private PurchaseOffer pageOffer;
    private SkyArena pageSkyArena;
    private UpgradeInfo pageUpgrade;
    private PetComposite pageComposite;
    private PetRaiders pageRaiders;
    private MountRaiders pageMountRaiders;
    private Raider pageRaider;
    private PlayerRaidersComment pageComment;
    private FurnaceObject pageFurnace;
    private LoginLotteryDraw pageFeature;
    private Enchant pageEnchant;
    /**
     * Full local list paged when flag 2 is set.
     */
    private Vector curPageObjList;
    /**
     * Items of the current page as last loaded; null before the first load.
     */
    private Vector curPageItems;
    /**
     * 0-based page index, clamped to pageCount-1 after a load with a positive page size.
     */
    private int currentPage;
    /**
     * At least 1 after a load with a positive page size.
     */
    private int pageCount;
    /**
     * Total item count: the fetcher's second element, or the size of the local list.
     */
    private int itemCount;
    private int pageDisplayNum;
    /**
     * Snapshots keyed by Integer type, created on the first initCache.
     */
    private Hashtable cacheTable;
    private StateSnapshot cachedPage;
}
