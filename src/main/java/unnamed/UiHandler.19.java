package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds and refreshes the country, country-report and country-war screens. Widgets are looked up
 * by numeric id, and any id that is not found is skipped without error, so a layout lacking a
 * widget still opens.
 */
public final class UiHandler {

   private Menu container;
   private int mode2;
   private GWidget focusedWidget2;
   private Object data;
   private EventHandler layout;
   private UiHandler parent;
   private Hashtable properties;
   private Vector children = new Vector();
   private int state = 0;
   private static final Hashtable cache = new Hashtable();
   private static int[][] componentIds = new int[][]{{10051, 10033, 10052}, {10034, 10050}, {10036, 10064}, {10060, 0}, {10065, 0}, {10035, 10063}, {10053, 0}, {10054, 0}, {10055, 0}, {10056, 0}, {10057, 0}, {10066, 0}};
   private static int[][] groupIds = new int[][]{{10030, 10070, 10071}, {10031, 10068, 10069}, {10032, 10073, 10074}, {10037, 10075, 10076}, {10038, 10077}, {10039, 10078}, {10040, 10079, 10080}};
   private static GWidget lastWidget = null;
   private static short activeMode = 0;
   static String[] labels = UiHandler.defaultLabels;

   // Adds a header copied from headerTemplate, then one row per non-null entry built from rowTemplate.
   private static void fillList(Vector entries, GridWindow list, Menu rowTemplate, Label headerTemplate, String header) {
      if(entries != null && entries.size() > 0) {
         Label headerLabel;
         (headerLabel = (Label)headerTemplate.duplicate()).setText(header);
         list.addItem(headerLabel);

         for(int index = 0; index < entries.size(); ++index) {
            ListEntry entry;
            if((entry = (ListEntry)entries.elementAt(index)) != null) {
               Menu row;
               (row = (Menu)rowTemplate.duplicate()).setData(entry);
               Label valueLabel;
               // Only a row that has child 13503 gets a value. Otherwise the duplicated row is
               // added as it is.
               if((valueLabel = (Label)row.findChild(13503)) != null) {
                  valueLabel.setValue(entry.getValue());
               }

               list.addItem(row);
            }
         }
      }
   }

   public static void createCountryReportUI(BattleReport report) {
      if(report == null) {
         return;
      }

      // The report is prepared before it becomes the paged list's source, and the first fill runs
      // before openUi so the screen opens already populated.
      report.prepare();
      UiHandler ui;
      PagedList.of(ui = create(143)).setSource(report);
      ui.layout = UIAction.getInstance();
      ui.centerRootPanel();
      updateCountryReportUI(ui);
      openUi(ui);
   }

   public static void updateCountryReportUI(UiHandler ui) {
      if(ui == null) {
         return;
      }

      try {
         PagedList pagedList;
         if((pagedList = ui.getPagedList()) == null) {
            return;
         }

         BattleReport report;
         if((report = pagedList.getBattleReport()) == null) {
            return;
         }

         GridWindow tabs;
         if((tabs = ui.getMenuAt(14305)) == null) {
            return;
         }

         // With no focused tab the first tab is chosen, so tabEvent below always comes from a real
         // tab.
         if(tabs.focused == null) {
            tabs.setFocusIndex(0);
         }

         // Tab 14306 lists garrisons, 14316 the battle log, and 14307 the troops. Any other event
         // leaves the list empty after the clear below.
         int tabEvent = tabs.focused.getEvent();
         GridWindow list;
         if((list = ui.getMenuAt(14304)) == null) {
            return;
         }

         // The list is cleared before every fill, so switching tabs never mixes rows from two
         // tabs.
         list.removeAllItems();
         Label firstHeader = (Label)ui.getChildById(14301);
         Label secondHeader = (Label)ui.getChildById(14302);
         Label thirdHeader = (Label)ui.getChildById(14303);
         if(tabEvent == 14306) {
            if(firstHeader != null) {
               firstHeader.setText("V\u1ecb tr\u00ed");
            }

            if(secondHeader != null) {
               secondHeader.setText("\u0110\u1ed9 b\u1ec1n");
            }

            if(thirdHeader != null) {
               thirdHeader.setText("Qu\u00e2n \u0111\u1ed9i/L\u00ednh");
            }

            Menu rowTemplate;
            if((rowTemplate = (Menu)ui.getChildById(14308)) == null) {
               return;
            }

            for(int index = 0; index < report.garrisons.length; ++index) {
               Menu row = (Menu)rowTemplate.duplicate();
               Garrison garrison;
               if((garrison = report.garrisons[index]) != null) {
                  Label positionLabel;
                  if((positionLabel = (Label)row.findChild(14309)) != null) {
                     positionLabel.setText(garrison.positionName);
                  }

                  Label durabilityLabel;
                  if((durabilityLabel = (Label)row.findChild(14310)) != null) {
                     durabilityLabel.setText(garrison.getDurabilityText());
                  }

                  Label troopsLabel;
                  if((troopsLabel = (Label)row.findChild(14311)) != null) {
                     troopsLabel.setText(garrison.armyCount + "/" + garrison.soldierCount);
                  }

                  list.addItem(row);
               }
            }
         } else if(tabEvent == 14316) {
            if(firstHeader != null) {
               firstHeader.setText("T\u00ecnh h\u00ecnh hi\u1ec7p \u0111\u1ea5u");
            }

            if(secondHeader != null) {
               // Unused columns are blanked so the header text of the previously shown tab does
               // not linger.
               secondHeader.setText("");
            }

            if(thirdHeader != null) {
               thirdHeader.setText("");
            }

            Label lineTemplate;
            if((lineTemplate = (Label)ui.getChildById(14317)) == null) {
               return;
            }

            if(report.battleLog == null) {
               return;
            }

            for(int index = 0; index < report.battleLog.size(); ++index) {
               String line;
               // Null or empty log lines, as judged by Logger.isEmpty, produce no row.
               if(!Logger.isEmpty(line = (String)report.battleLog.elementAt(index))) {
                  Label lineLabel;
                  (lineLabel = (Label)lineTemplate.duplicate()).setText(line);
                  list.addItem(lineLabel);
               }
            }
         } else if(tabEvent == 14307) {
            if(firstHeader != null) {
               firstHeader.setText("V\u1ecb tr\u00ed");
            }

            if(secondHeader != null) {
               secondHeader.setText("Qu\u00e2n xu\u1ea5t chi\u1ebfn");
            }

            if(thirdHeader != null) {
               thirdHeader.setText("");
            }

            Menu rowTemplate;
            if((rowTemplate = (Menu)ui.getChildById(14312)) == null) {
               return;
            }

            if(report.troops == null) {
               return;
            }

            for(int index = 0; index < report.troops.size(); ++index) {
               WarTroop troop;
               if((troop = (WarTroop)report.troops.elementAt(index)) != null) {
                  Menu row;
                  (row = (Menu)rowTemplate.duplicate()).setData(troop);
                  Label troopLabel;
                  if((troopLabel = (Label)row.findChild(14313)) != null) {
                     // The country name is wrapped in the brackets U+3010 and U+3011, and the two
                     // %U slots take the member count and the leader name. A null leader gets the
                     // fallback text. For example, 12 members give "[12 ...]" followed by the
                     // name.
                     String countryText = "\u3010" + BattleReport.formatCountryName(troop.countryId, true) + "\u3011";
                     String text;
                     troopLabel.setText(text = countryText + " " + TextFormat.format("[%U ng\u01b0\u1eddi]%U", new String[]{troop.memberCount + "", troop.leader != null ? troop.leader.getName() : "Ch\u01b0a bi\u1ebft"}));
                  }

                  list.addItem(row);
               }
            }
         }

         // Any exception thrown while filling is caught and printed, so a failure mid-fill leaves
         // the list partly built.
         if(list.focused == null) {
            list.setFocusIndex(0);
         }

         list.refreshLayout();
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

   public static void createCountryArmyUI() {
      Country country;
      // Without a current country, the screen is not created at all.
      if((country = Country.getCurrent()) == null) {
         Logger.logError("UIHandler.createCountryArmyUI() !!!");
         return;
      }

      UiHandler ui;
      PagedList.of(ui = create(136)).setSource(country);
      ui.layout = UIAction.getInstance();
      ui.centerRootPanel();
      updateCountryArmyUI(ui, country, true);
      openUi(ui);
   }

   public static void updateCountryArmyUI(UiHandler ui, Country country, boolean rebuild) {
      if(ui == null) {
         return;
      }

      try {
         Menu container = ui.container;
         // Detach all tab panels, then attach only the one of the selected tab.
         container.removeItem(ui.getChildById(13631), false);
         container.removeItem(ui.getChildById(13809), false);
         container.removeItem(ui.getChildById(13906), false);
         // This is the default tab when the tab window is missing or has no focus.
         int tabEvent = 13623;
         GridWindow tabs;
         if((tabs = ui.getMenuAt(13630)) != null && tabs.focused != null) {
            tabEvent = tabs.focused.getEvent();
         }

         if(tabs != null) {
            // This syncs the highlighted tab with tabEvent, including the fallback default.
            tabs.selectIndex(tabs.indexOfEvent(tabEvent));
         }

         Logger.log("UIHandler.updateCountryArmyUI() tabEvent = " + tabEvent);
         GWidget panel;
         switch(tabEvent) {
         case 13623:
            panel = ui.getChildById(13631);
            container.addItem(panel);
            break;
         case 13624: {
            GWidget heroPanel;
            if((heroPanel = ui.getChildById(13809)) == null) {
               // The hero panel comes from layout 138 and is copied in only the first time it is
               // needed. Later calls find 13809 already present.
               ui.copyChildren(create(138));
               heroPanel = ui.getChildById(13809);
            }

            container.addItem(heroPanel);
            break;
         }
         case 13625:
            if((panel = ui.getChildById(13906)) == null) {
               // The soldier panel is loaded lazily from layout 139 in the same way.
               ui.copyChildren(create(139));
               panel = ui.getChildById(13906);
            }

            container.addItem(panel);
            break;
         default:
            break;
         }

         // Content is filled only after the panel is attached, because the update methods look its
         // widgets up through ui.
         switch(tabEvent) {
         case 13623:
            updateCountryInfo(ui, country);
            break;
         case 13624:
            updateCountryHeroCenter(ui, country);
            break;
         case 13625:
            updateCountrySoldierUI(ui, country, true);
            break;
         default:
            break;
         }

         ui.centerRootPanel();
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

   public static void updateCountryHeroCenter(UiHandler ui, Country country) {
      if(ui != null && country != null) {
         try {
            PagedList pagedList;
            if((pagedList = ui.getPagedList()) == null) {
               return;
            }

            // heroTab is 1-based. heroTab 1 selects mode 0 with panel 13802 and row template
            // 13807, and every other value selects mode 1 with 13804 and 13808.
            int listMode = country.heroTab != 1 ? 1 : 0;
            GWidget firstPanel;
            if((firstPanel = (Menu)ui.getChildById(13802)) != null) {
               firstPanel.setVisible(listMode == 0);
            }

            GWidget secondPanel;
            if((secondPanel = (Menu)ui.getChildById(13804)) != null) {
               secondPanel.setVisible(listMode == 1);
            }

            GridWindow tabs;
            if((tabs = ui.getMenuAt(13813)) != null) {
               // The tab index is heroTab - 1, so heroTab 1 focuses tab 0.
               tabs.setFocusIndex(country.heroTab - 1);
            }

            Label filterLabel;
            if((filterLabel = (Label)ui.getChildById(13803)) != null) {
               String filterText = "L\u1ecdc";
               // A negative heroFilter means no filter, and the default label is kept. The "all"
               // entry of showTypeFilterMenu sends -1.
               if(country.heroFilter >= 0) {
                  filterText = ItemUtil.getName(country.heroFilter);
               }

               filterLabel.setText(filterText);
            }

            Menu rowTemplate;
            if(listMode != 0) {
               rowTemplate = (Menu)ui.getChildById(13808);
            } else {
               rowTemplate = (Menu)ui.getChildById(13807);
            }

            GridWindow list;
            if((list = ui.getMenuAt(13801)) != null) {
               // The template is set before the item count is read, and that count becomes the
               // page size and the number of rows filled.
               list.setItemTemplate(rowTemplate);
               pagedList.setPageSize(list.getItemCount());

               // Row i shows country.getHero(i). A slot with no hero gets null data.
               for(int index = 0; index < list.getItemCount(); ++index) {
                  Player3 hero;
                  // Heroes with flag 64 are shown as empty slots.
                  if((hero = country.getHero(index)) != null && hero.hasFlag(64)) {
                     hero = null;
                  }

                  Menu row;
                  if((row = (Menu)list.getItemAt(index)) != null) {
                     row.setData(hero);
                  }

                  // This runs even when the row is null, so bindHeroWidget receives whatever
                  // getItemAt returned.
                  bindHeroWidget(row, hero, -1);
               }

               if(list.focused == null) {
                  list.setFocusIndex(0);
               }
            }
         } catch (Exception var1) {
            var1.printStackTrace();
         }
      }
   }

   public static void updateCountrySoldierUI(UiHandler ui, Country country, boolean rebuild) {
      if(ui == null) {
         return;
      }

      try {
         // The shared country header is refreshed together with the soldier list.
         updateCountryInfo(ui, country);
         GridWindow list;
         if((list = ui.getMenuAt(13901)) != null) {
            for(int index = 0; index < list.getItemCount(); ++index) {
               Garrison garrison;
               Menu row;
               // Rows with no garrison, or with no widget, are left untouched and keep what they
               // showed before.
               if((garrison = country.getGarrison(index)) != null && (row = (Menu)list.getItemAt(index)) != null) {
                  row.setData(garrison);
                  Label nameLabel;
                  if((nameLabel = (Label)row.findChild(13903)) != null) {
                     nameLabel.setText(garrison != null ? garrison.getName() : "");
                  }

                  GWidget activeMark;
                  if((activeMark = (Label)row.findChild(13905)) != null) {
                     activeMark.setVisible(garrison != null && garrison.isActive());
                  }

                  GWidget presentMark;
                  if((presentMark = (Label)row.findChild(13904)) != null) {
                     presentMark.setVisible(garrison != null);
                  }
               }
            }

            if(list.focused == null) {
               list.setFocusIndex(0);
            }
         }
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

   private static void updateCountryInfo(UiHandler ui, Country country) {
      if(ui == null) {
         return;
      }

      if(country == null) {
         return;
      }

      try {
         Label nameLabel;
         if((nameLabel = (Label)ui.getChildById(13601)) != null) {
            nameLabel.setText(country.name);
         }

         Label leaderLabel;
         if((leaderLabel = (Label)ui.getChildById(13602)) != null) {
            leaderLabel.setText(country.leaderName);
         }

         Label levelLabel;
         if((levelLabel = (Label)ui.getChildById(13603)) != null) {
            // The level is substituted into text resource 177. For example, level 7 is passed as
            // "7".
            levelLabel.setText(TextFormat.formatSingle(Strings.get(177), country.level + ""));
         }

         Label titleLabel;
         if((titleLabel = (Label)ui.getChildById(13604)) != null) {
            titleLabel.setText(country.getTitleText());
         }

         Label memberLabel;
         if((memberLabel = (Label)ui.getChildById(13605)) != null) {
            memberLabel.setText(country.memberCount + "");
         }

         Label rankLabel;
         if((rankLabel = (Label)ui.getChildById(13606)) != null) {
            rankLabel.setText(country.rank + "");
         }

         Label prestigeLabel;
         if((prestigeLabel = (Label)ui.getChildById(13607)) != null) {
            prestigeLabel.setText(country.prestige + "");
         }

         Label supplyLabel;
         if((supplyLabel = (Label)ui.getChildById(13608)) != null) {
            // This is shown as current / maximum. For example, supply 120 with maxSupply 500 gives
            // "120 / 500".
            supplyLabel.setText(country.supply + " / " + country.maxSupply);
         }

         Label defenseLabel;
         if((defenseLabel = (Label)ui.getChildById(13609)) != null) {
            defenseLabel.setText(country.defense + " / " + country.maxDefense);
         }

         Label territoryLabel;
         if((territoryLabel = (Label)ui.getChildById(13610)) != null) {
            territoryLabel.setText(country.territoryCount + "");
         }

         Label taxLabel;
         if((taxLabel = (Label)ui.getChildById(13611)) != null) {
            // For example, a taxRate of 15 gives "15%".
            taxLabel.setText(country.taxRate + "%");
         }

         Label capitalLabel;
         if((capitalLabel = (Label)ui.getChildById(13612)) != null) {
            capitalLabel.setText(country.getCapitalText());
         }

         Label allianceLabel;
         if((allianceLabel = (Label)ui.getChildById(13613)) != null) {
            allianceLabel.setText(country.getAllianceText());
         }

         Label enemyLabel;
         if((enemyLabel = (Label)ui.getChildById(13614)) != null) {
            enemyLabel.setText(country.getEnemyText());
         }

         Label policyLabel;
         if((policyLabel = (Label)ui.getChildById(13615)) != null) {
            policyLabel.setText(country.getPolicyText());
         }

         Label foodLabel;
         if((foodLabel = (Label)ui.getChildById(13617)) != null) {
            foodLabel.setText(country.getFoodText());
         }

         Label woodLabel;
         if((woodLabel = (Label)ui.getChildById(13618)) != null) {
            woodLabel.setText(country.getWoodText());
         }

         Label stoneLabel;
         if((stoneLabel = (Label)ui.getChildById(13619)) != null) {
            stoneLabel.setText(country.getStoneText());
         }

         Label ironLabel;
         if((ironLabel = (Label)ui.getChildById(13620)) != null) {
            ironLabel.setText(country.getIronText());
         }

         Label goldLabel;
         if((goldLabel = (Label)ui.getChildById(13621)) != null) {
            goldLabel.setText(country.getGoldText());
         }

         Label incomeLabel;
         if((incomeLabel = (Label)ui.getChildById(13622)) != null) {
            incomeLabel.setText(country.getIncomeText());
         }

         Label onlineLabel;
         if((onlineLabel = (Label)ui.getChildById(13632)) != null) {
            onlineLabel.setText(country.onlineCount + "");
         }
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

   public static void showGarrisonMenu(UiHandler ui, Garrison garrison) {
      // On platforms without popup menus this does nothing.
      if(!Platform.isPopupMenuSupported()) {
         return;
      }

      if(garrison != null && garrison.detail != null) {
         // items and events are parallel vectors, so entry i of one pairs with entry i of the
         // other. The last entry carries event -1.
         Vector items = new Vector();
         Vector events = new Vector();
         Logger.addMenuItem(items, Strings.get(140), events, 30103);
         Logger.addMenuItem(items, Strings.get(4), events, -1);
         showInfoPopupMenu(garrison.detail.getTitle(true), Logger.toStringArray(items), events, UIAction.getInstance(), (byte)21, ui);
      }
   }

   public static void showTypeFilterMenu(UiHandler ui) {
      Vector items = new Vector();
      Vector events = new Vector();
      // This is added directly so that its event -1 stays at index 0, matching the first label.
      items.addElement("T\u1ea5t c\u1ea3");
      events.addElement(new Integer(-1));
      // Each entry's event is the unit type id passed to UnitType.getName, so choosing it stores
      // that id as the filter.
      Logger.addMenuItem(items, ItemUtil.getName((byte)10), events, 10);
      Logger.addMenuItem(items, ItemUtil.getName((byte)11), events, 11);
      Logger.addMenuItem(items, ItemUtil.getName((byte)5), events, 5);
      Logger.addMenuItem(items, ItemUtil.getName((byte)6), events, 6);
      Logger.addMenuItem(items, ItemUtil.getName((byte)7), events, 7);
      Logger.addMenuItem(items, ItemUtil.getName((byte)9), events, 9);
      Logger.addMenuItem(items, Strings.get(4), events, -1);
      showPopupMenu(Logger.toStringArray(items), events, -1, UIAction.getInstance(), (short)29, ui);
   }

   public static void createCountryWarFightList() {
      Player3 hero;
      if((hero = GameContext.currentHero) == null) {
         return;
      }

      UiHandler ui;
      PagedList pagedList = PagedList.of(ui = create(141));
      // The source is a new Country built from the current hero's country id, not
      // Country.getCurrent().
      pagedList.setSource(new Country(hero.getCountryId()));
      ui.layout = UIAction.getInstance();
      ui.centerRootPanel();
      // The tab and page widgets come from layout 142. They must be copied in before the lookups
      // below, or every lookup would miss.
      ui.copyChildren(create(142));
      GridWindow tabs;
      if((tabs = ui.getMenuAt(14101)) == null) {
         Logger.logError("[ERROR] UIHandler.createCountryWarFightList() tabWindow == null???");
         return;
      }

      // Focus is forced to the first tab so that handleTabEvent below has an event to use.
      tabs.setFocusIndex(0);
      if(tabs.focused == null) {
         Logger.logError("[ERROR] UIHandler.createCountryWarFightList() tabWindow.focusWidget == null???");
         return;
      }

      Menu warListWindow;
      if((warListWindow = ui.getMenuAt(14205)) == null) {
         Logger.logError("UIHandler.createCountryWarFightList() Tab\u56fd\u6218\u5217\u8868Window == null");
      }

      GWidget ownWarTab;
      if((ownWarTab = ui.getChildById(14103)) != null && warListWindow != null) {
         // Each tab is registered as a page keyed by its event, with the window's item count as
         // its page size. Tabs 14103 and 14104 share window 14205.
         pagedList.registerPage(ownWarTab.getEvent(), warListWindow.getItemCount(), 0, null);
      }

      GWidget otherWarTab;
      if((otherWarTab = ui.getChildById(14104)) != null) {
         if(warListWindow != null) {
            pagedList.registerPage(otherWarTab.getEvent(), warListWindow.getItemCount(), 0, null);
         } else {
            Logger.logError("UIHandler.createCountryWarFightList() Tab\u5176\u5b83\u56fd\u6218Window == null");
         }
      }

      GWidget statsTab;
      Menu statsWindow;
      if((statsTab = ui.getChildById(14105)) != null && (statsWindow = ui.getMenuAt(14206)) != null) {
         pagedList.registerPage(statsTab.getEvent(), statsWindow.getItemCount(), 0, null);
      }

      // This populates the first tab through the normal tab handler before the screen is opened.
      UIAction.handleTabEvent(ui, tabs.focused.getEvent());
      openUi(ui);
   }

   public static void updateCountryWarUI(UiHandler ui, Country country, boolean rebuild) {
      if(ui == null) {
         return;
      }

      try {
         Menu container = ui.container;
         // Panels are swapped and the root re-centered only when rebuild is true. Otherwise only
         // the content of the current tab is refreshed.
         if(rebuild) {
            container.removeItem(ui.getChildById(14201), false);
            container.removeItem(ui.getChildById(14207), false);
            container.removeItem(ui.getChildById(14205), false);
            container.removeItem(ui.getChildById(14206), false);
         }

         // This is the default tab when there is no tab window or no focus.
         int tabEvent = 14102;
         GridWindow tabs;
         if((tabs = ui.getMenuAt(14101)) != null && tabs.focused != null) {
            tabEvent = tabs.focused.getEvent();
         }

         if(tabs != null) {
            tabs.selectIndex(tabs.indexOfEvent(tabEvent));
         }

         Logger.log("UIHandler.updateCountryArmyUI() tabEvent = " + tabEvent);
         if(rebuild) {
            switch(tabEvent) {
            case 14102:
               container.addItem(ui.getChildById(14201));
               container.addItem(ui.getChildById(14207));
               break;
            case 14103:
            // Both tabs use panel 14205. They differ only in which list is passed in below.
            case 14104:
               container.addItem(ui.getChildById(14205));
               break;
            case 14105:
               container.addItem(ui.getChildById(14206));
               break;
            default:
               break;
            }
         }

         switch(tabEvent) {
         case 14102:
            updateFactionTab(ui, country);
            break;
         case 14103:
            // country must be non-null here. A null country throws, and the exception is printed
            // by the catch.
            updateWarList(ui, country.warList);
            break;
         case 14104:
            updateWarList(ui, country.otherWarList);
            break;
         case 14105:
            updateWarStatsTab(ui, country);
            break;
         default:
            break;
         }

         if(rebuild) {
            ui.centerRootPanel();
         }
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

   private static void updateFactionTab(UiHandler ui, Country country) {
      if(ui == null) {
         return;
      }

      try {
         GWidget createPanel;
         if((createPanel = (Menu)ui.getChildById(14106)) != null) {
            // Panel 14106 is always hidden by this method.
            createPanel.setVisible(false);
         }

         // Any factionId above 0 counts as membership. Zero or negative shows the no-faction panel
         // and hint instead.
         int inFaction = country.factionId > 0L ? 1 : 0;
         GWidget memberPanel;
         if((memberPanel = (Menu)ui.getChildById(14201)) != null) {
            memberPanel.setVisible(inFaction == 1);
         }

         GWidget noFactionPanel;
         if((noFactionPanel = (Menu)ui.getChildById(14207)) != null) {
            noFactionPanel.setVisible(inFaction == 0);
         }

         if(inFaction == 1) {
            Label factionLabel;
            if((factionLabel = (Label)ui.getChildById(14203)) != null) {
               factionLabel.setText(country.factionName);
            }

            Menu rowTemplate = (Menu)ui.getChildById(14215);
            GridWindow memberList;
            if((memberList = ui.getMenuAt(14202)) != null && rowTemplate != null) {
               // The member list is rebuilt from scratch on every call.
               memberList.removeAllItems();

               for(int index = 0; country.factionMembers != null && index < country.factionMembers.size(); ++index) {
                  Country member;
                  // The range check guards against factionMembers shrinking while it is being
                  // read.
                  if(!Logger.isIndexOutOfRange(index, country.factionMembers) && (member = (Country)country.factionMembers.elementAt(index)) != null) {
                     Menu row;
                     (row = (Menu)rowTemplate.duplicate()).setData(member);
                     Label memberName;
                     if((memberName = (Label)row.findChild(14216)) != null) {
                        memberName.setText(member.getDisplayName());
                     }

                     Label joinLabel;
                     if((joinLabel = (Label)row.findChild(14217)) != null) {
                        // A leader shows the leader mark and text instead of a join time.
                        joinLabel.setVisible(!member.isLeader());
                        joinLabel.setText(Country.formatTime(member.getJoinTime()));
                     }

                     GWidget leaderMark;
                     if((leaderMark = (Label)row.findChild(14218)) != null) {
                        leaderMark.setVisible(member.isLeader());
                     }

                     GWidget leaderText;
                     if((leaderText = (Label)row.findChild(14219)) != null) {
                        leaderText.setVisible(member.isLeader());
                     }

                     memberList.addItem(row);
                  }
               }

               // Layout is refreshed before focus is set, so focusing index 0 sees the new rows.
               memberList.refreshLayout();
               if(memberList.focused == null) {
                  memberList.setFocusIndex(0);
                  return;
               }
            }

            return;
         }

         Label hintLabel;
         if((hintLabel = (Label)ui.getChildById(14208)) != null) {
            // The first %U receives the two colour-wrapped amounts, "KNB100" and "Bạc1000000"
            // followed by spaces, because int concatenation gives "KNB" + 100 = "KNB100". The
            // second %U receives "5".
            hintLabel.setText(TextFormat.format("Qu\u1ed1c gia c\u1ee7a mi kh\u00f4ng thu\u1ed9c th\u1ebf l\u1ef1c n\u00e0o. Mi c\u00f3 th\u1ec3 t\u1ea1o th\u1ebf l\u1ef1c c\u1ee7a m\u00ecnh\uff0cho\u1eb7c th\u00f4ng qua \u201cTh\u1ebf l\u1ef1c kh\u00e1c\u201d ch\u1ecdn 1 th\u1ebf l\u1ef1c \u0111\u1ec3 gia nh\u1eadp. (Gia nh\u1eadp th\u1ebf l\u1ef1c c\u1ea7n c\u1ea5p qu\u1ed1c gia \u0111\u1ea1t c\u1ea5p 5 tr\u1edf l\u00ean)\n\nT\u1ea1o th\u1ebf l\u1ef1c qu\u1ed1c gia c\u1ea7n qu\u1ed1c gia chi: (Qu\u1ed1c gia \u0111\u1ea1t Lv 8 tr\u1edf l\u00ean)\n%UCh\u1ec9 L\u1ec7nh Th\u01b0%U", new String[]{RichText.wrap("KNB" + 100, 16776960) + "  " + RichText.wrap("B\u1ea1c" + 1000000, 12867346) + "  ", 5 + ""}));
         }
      } catch (Exception var1) {
         var1.printStackTrace();
      }
   }

}
