/*
 * Keeps the game's text banners and short event texts in queues and draws the head of each queue.
 * Three banner queues (broadcasts, system notices, tips) hold TextBanner objects. update() removes
 * a queue's head once it has finished, and drawMessages() paints only the heads, so banners in one
 * queue play one after another. A separate queue of Message events is paired index by index with
 * start times; drawEvents() shows its head for three seconds inside a clip area set by
 * loadLayout(). The queue methods read instance without a null check, so getInstance() must run
 * first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
* <p>Title: 消息管理器</p>
* <p>Description:消息管理器单例类
*     用于管理所有纯文本的消息<br>
* </p>
*/
public final class MessageManager {

    /**
     * Created lazily by getInstance(); the queue methods dereference it directly.
     */
    private static MessageManager instance = null;//MessageManager实例

    private Vector messages = new Vector();//广播信息队列
    private Vector notices = new Vector();//通知信息队列
    private Vector tips = new Vector();//提示信息队列
    /**
     * events and eventTimes are added to, removed from and cleared together, so index i of one
     * always matches index i of the other.
     */
    private Vector events = new Vector();//事件文本队列列
    /**
     * 事件的起始显示时间
     */
    private Vector eventTimes = new Vector();

    /**
     * 文本默认宽度
     */
    private static final short defaultWidth = (short)GameCanvas.screenWidth;
    /**
     * 文本默认高度
     */
    private static final short defaultHeight = (short)(TextFormat.lineHeight << 2);
    /**
     * 文本默认清除区域Y坐标
     */
    private static final short defaultY = (short)(GameCanvas.screenHeight - defaultHeight);
    /**
     * 事件文本显示宽度 = 事件文本清除区域宽度
     */
    private static short clipWidth =  defaultWidth;
    /**
     * 事件文本显示高度 = 事件文本清除区域高度
     */
    private static short clipHeight = defaultHeight;
    /**
     * 事件文本清除区域X坐标
     */
    private static short clipX = 0;
    /**
     * 事件文本清除区域Y坐标
     */
    private static short clipY = defaultY;


    /**
     * 提示区域基准X坐标
     */
    private static short hintX = 0;
    /**
     * 提示区域基准Y坐标
     */
    private static short hintY = 0;
    /**
     * 简报区域基准X坐标
     */
    private static short briefX = 0;
    /**
     * 简报区域基准Y坐标
     */
    private static short briefY = 0;


    /**
     * @brief
     *     更新广播/通知/提示队列
     */
    public static void update()
    {
        //
        //广播信息
        //如果第一个广播消息播完了就删掉
        //
        if(instance.messages.size() > 0)
        {
            // Only the head is checked, and at most one banner per queue is removed per call, so a
            // finished banner behind an unfinished one waits its turn.
            if(((TextBanner)instance.messages.elementAt(0)).isFinished())
            {
                instance.messages.removeElementAt(0);
            }
        }
        //
        //系统消息
        //如果第一个系统消息播完了就删掉
        //
        if(instance.notices.size() > 0)
        {
            if(((TextBanner)instance.notices.elementAt(0)).isFinished())
            {
                instance.notices.removeElementAt(0);
            }
        }
        //
        //提示消息
        //
        if(instance.tips.size() > 0)
        {
            if(((TextBanner)instance.tips.elementAt(0)).isFinished())
            {
                //提示消息列表的元素个数减少1
                instance.tips.removeElementAt(0);
            }
        }
    }

    /**
     * @brief
     *     广播消息播完后返回true
     * @return boolean
     */
    public static boolean isIdle()
    {
        // Looks only at the broadcast queue; pending notices, tips and events do not affect the
        // result.
        if(instance.messages.size() <= 0)
            return true;
        else
            return false;
    }

    /**
     * @brief 添加广播消息，加入广播消息列表
     * @param String text
     *        消息内容
     */
    public static void addMessage(String text)
    {
        if(Logger.isEmpty(text) )
        {
            return;
        }
        // Broadcasts are placed at the brief point from loadLayout(). briefX and briefY are passed
        // by value when the banner is created.
        TextBanner txt = TextBanner.createAt(text, briefX, briefY);
        instance.messages.addElement(txt);
    }

    public static void clearMessages()
    {
        instance.messages.removeAllElements();
    }

    /**
     * Drops every queued system notice (the world reset clears them with the broadcasts).
     */
    public static void clearNotices()
    {
        instance.notices.removeAllElements();
    }
    /**
     * @brief
     *     添加系统消息，加入通知消息列表
     * @param String text
     *        消息内容
     */
    public static void addNotice(String text)
    {
        if(Logger.isEmpty(text) )
        {
            return;
        }
        //把新的系统消息加入通知消息列表
        instance.notices.addElement(TextBanner.createStatic(text));
        //同时添加到消息中心
        Message.addMessage(new Message(6, -1, "", text, (byte) 0), false);
    }
    /**
     * @brief
     *     添加Tip消息，加入提示消息列表
     * @param String text
     *        消息内容
     */
    public static void addTip(String text, int param)
    {
        if(Logger.isEmpty(text) )
        {
            return;
        }
        //把新的提示消息加入提示消息列表
        if(hintX < 0 || hintX > GameCanvas.screenWidth || hintY < 0 || hintY > GameCanvas.screenHeight)
        {
            instance.tips.addElement(TextBanner.create(text,0));
        }
        else
        {
            instance.tips.addElement(TextBanner.createScroll(text,hintX,hintY));
        }
    }
    /**
     * @brief
     *     私有构造器(单例)
     * @param startY:int
     *            事件文本清除区域左上角Y坐标(未使用)
     */
    private MessageManager(int startY)
    {
    }
    /**
     * @brief
     *     单例模式
     *     MessageManager实例没有创建时先创建，然后返回其唯一的实例
     * @return MessageManager
     *     单例MessageManager，创建队列OK
     */
    public static MessageManager getInstance() {
        // The first call creates the single instance. Its startY argument is ignored by the
        // constructor.
        if(instance == null )
        {
            //实例化MessageManager，创建队列
            instance = new MessageManager(GameCanvas.screenHeight - 10);
        }
        return instance;
    }

    /**
     * @brief
     *     添加事件文本
     * @param event:Message
     *            将消息作为一次事件添加到显示队列
     */
    public static void addEvent(Message event)
    {
        //判断消息类对象事件是否为空
        if(event == null)
            return;

        // Events are dropped, not deferred, while either arena is open or the current player
        // carries flag 8192.
        if (GameCanvas.skyArena != null)
        {
            return;
        }

        if ( GameCanvas.arena != null )
        {
            return;
        }

        if (GameWorld.currentPlayer != null && GameWorld.currentPlayer.hasFlag(8192))
        {
            return;
        }

        //如果事件vector已经达到10个事件，清空事件及其起始时间vector
        if(instance.events.size() >= 10)
        {
            // When ten events are already waiting, both queues are emptied before the new event is
            // added, so the queue restarts at one entry rather than trimming the oldest. Clearing
            // both keeps them aligned.
            instance.events.removeAllElements();
            instance.eventTimes.removeAllElements();
        }
        //该事件至vector中
        instance.events.addElement(event);
        //该事件开始时间至vector中
        instance.eventTimes.addElement(new Long(System.currentTimeMillis()));
    }

    /**
     * @brief
     *     绘制第一个事件文本(私聊消息-帮会消息-超越消息)
     * @param  g:Graphics
     *              绘图上下文
     * @param  x:int
     *              绘制位置X坐标
     * @param  y:int
     *              绘制位置Y坐标
     */
    private final int drawFirstEvent(Graphics g, int x, int y)
    {
        // 获取第一个消息(私聊消息-帮会消息-超越消息)
        Message msg = (Message)events.elementAt(0);
        if (msg == null)
        {
            return 0;
        }

        // 绘制富文本
        RichText[] texts = msg.wrapText(clipWidth, clipHeight);
        //如果消息内容为空
        if(texts == null)
        {
            return 0;
        }
        // 计算文本所占的高度
        int textHeight = msg.getUsedHeight();
        //
        // 计算要绘制的Y坐标
        //
        int x1 = clipX;
        // In the upper half of the screen an event draws from clipY down. In the lower half it
        // sits at the bottom of the clip area: clipY 200, clipHeight 80 and textHeight 30 give y1
        // = 250, and a text taller than the area starts at clipY instead.
        int y1 = clipY;
        //当显示区域的Y坐标大于屏幕Y坐标的中间值时，
        //处理在安卓机上是否增加输入法遮挡窗口后的Y坐标
        if(clipY > GameCanvas.centerY)
        {
            //如果处理过后的Y坐标比显示区域的Y坐标小，
            //取处理过后的Y坐标，否则取不变
            int y2 = clipY + clipHeight - textHeight;;
            if(y2 < clipY)
                y1 = clipY;
            else
                y1 = y2;
        }
        //
        // 绘制NPC对话框
        //
        g.setClip(x1, y1, clipWidth, clipHeight);



        // The panel is drawn only as tall as the text, not the full clipHeight.
        Config.drawPanel(g, -1424870314, x1, y1, clipWidth, textHeight);
        g.setColor(0xfef8b6);
        for(int index = 0; index < texts.length; index++)
        {
            RichText rt = texts[index];
            if(rt != null)
            {
                rt.draw(g, x1, y1, 0);
                // Each line advances y by its own height, so lines of different heights stack
                // without gaps.
                y1 += rt.getHeight();
            }
        }
        // Restores the full-screen clip so later drawing in the frame is not cut to the event
        // area.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        return textHeight;
    }

    /**
     * @brief
     *     添加新的事件文本
     * @param msg:String
     *            将消息作为一次事件添加到显示队列
     */
    public static void addEventText(String msg)
    {
        //用消息字符串构造对应的消息对象
        Message event = new Message(6, -1, "", msg, (byte) 0);
        //把消息对象作为一次事件文本添加仅事件显示队列
        addEvent(event);
    }

    /**
     * @brief
     *     定期主动绘制事件文本(私聊-帮会聊天-超越聊天)
     * @param g
     */
    public static void drawEvents(Graphics g)
    {
        //如果游戏地图渲染器不为空，返回
        if(GameCanvas.mapRenderer != null)
            return;

        //消息管理器实例
        MessageManager manager = instance;
        //初始化消息定位Y坐标=0
        int lineY = 0;
        //获取消息个数
        int size = manager.events.size();
        //表示事件超时所应占用的时间 = 3000ms = 3s
        int EVENT_TIME = 3000;
        //循环遍历显示队列的消息
        for(int index = 0; index < size; index ++)
        {
            //如果第一个事件尚未超时，绘制它
            if(System.currentTimeMillis() - ((Long)manager.eventTimes.elementAt(0)).longValue() < EVENT_TIME)
            {
                //调用消息管理器绘制第一个事件
                manager.drawFirstEvent(g, 0, lineY);
                // Only the head is drawn; later events wait until they become the head.
                break;
            }
            //如果显示队列中有消息对象，清空该消息对象的换行缓存
            Message msg = (Message)manager.events.elementAt(0);
            if (msg != null)
            {
                msg.clearWrapCache();
            }
            //移除当前消息对象
            manager.events.removeElementAt(0);

            //当前消息显示时间也被移除
            manager.eventTimes.removeElementAt(0);
            //
            if(manager.eventTimes.size() > 0)
            {
                //显示开始时间为当前系统时间
                 manager.eventTimes.removeElementAt(0);
                 // The next event's start time is reset to now, so each event gets a full three
                 // seconds from when it becomes the head, not from when it was queued. For three
                 // events added at t=0, the first shows until t=3000; the second is then restamped
                 // and drawn on the loop's next pass until about t=6000.
                 manager.eventTimes.insertElementAt(new Long(System.currentTimeMillis()), 0);
            }
        }
    }

    /**
     * @brief
     *     定期主动自动绘制信息数据(提示信息-简报信息-通知信息)
     * @param  g:Graphics
     */
    public static void drawMessages(Graphics g)
    {
        //绘制提示消息(初始信息区域)
        if(instance.tips.size() > 0)
        {
            ((TextBanner)instance.tips.elementAt(0)).paint(g);
        }
        //绘制广播消息(简报区域)
        if(instance.messages.size() > 0)
        {
            ((TextBanner)instance.messages.elementAt(0)).paint(g);
        }
        //绘制通知消息(提示区域)
        if(instance.notices.size() > 0)
        {
            ((TextBanner)instance.notices.elementAt(0)).paint(g);
        }

    }


    /**
     * Stores the event area as shorts and replaces a non-positive width or height with the
     * default. It then shifts the position, without resizing, so the area stays on screen: on a
     * 320-pixel-high screen, y=300 with h=64 becomes clipY=256.
     */
    private static void setLayout(int x,int y,int w,int h)
    {
        clipX      = (short)x;
        clipY      = (short)y;
        clipWidth  = (short)w;
        clipHeight = (short)h;
        //
        //设置略微不正常的数据
        //
        if(clipHeight <= 0)
            clipHeight = defaultHeight;
        if(clipWidth <= 0)
            clipWidth = defaultWidth;
        //
        //修复界面的绘制坐标范围
        //
        if(clipY < 0)
            clipY = 0;
        else if(clipY + clipHeight > GameCanvas.screenHeight)
            clipY = (short)(GameCanvas.screenHeight - clipHeight);
        if(clipX < 0)
            clipX = 0;
        else if(clipX + clipWidth > GameCanvas.screenWidth)
            clipX = (short)(GameCanvas.screenWidth - clipWidth);
    }


    /**
     * @brief
     *     载入界面布局
     */
    public static void loadLayout(UiHandler uiMgr, boolean hasGoods)
    {
        // With hasGoods, only the hint point (widget 950) and brief point (widget 951) are taken
        // from widget offsets, and the method returns early, leaving the event area unchanged.
        // Otherwise widget 948 supplies the event area's position and view size. If uiMgr is null
        // or that widget is missing, the default is used: full width, four text lines tall, at the
        // bottom of the screen.
        boolean initialized = false;
        if(uiMgr != null)
        {
            GWidget widget = null;
            //
            //该UI带有物品背包
            //
            if(hasGoods)
            {
                //
                //提示区域
                //
                widget = uiMgr.getChildById(950);
                if(widget != null)
                {
                    widget.setFocusable(false);
                    int x = widget.getOffsetX();
                    int y = widget.getOffsetY();
                    hintX = (short)x;
                    hintY = (short)y;
                    Logger.log("提示区域: x=" + x + " y=" + y);
                }
                //
                //简报区域
                //
                widget = uiMgr.getChildById(951);
                if(widget != null)
                {
                    widget.setFocusable(false);
                    int x = widget.getOffsetX();
                    int y = widget.getOffsetY();
                    briefX = (short)x;
                    briefY = (short)y;
                    Logger.log("简报区域：x=" + x + " y=" + y);
                }
                return;
            }
            //
            //该UI不带物品背包
            //
            else
            {
                //
                //普通区域
                //
                widget = uiMgr.getChildById(948);
                if(widget != null)
                {
                    widget.setFocusable(false);
                    int x = widget.getOffsetX();
                    int y = widget.getOffsetY();
                    int w = widget.getViewWidth();
                    int h = widget.getViewHeight();
                    setLayout(x, y, w, h);
                    initialized = true;
                    Logger.log("聊天区域: x=" + x + " y=" + y + " w=" + w + " h=" + h);
                }
            }
        }
        if(!initialized)
            setLayout(0, MessageManager.defaultY, defaultWidth, defaultHeight);
    }

}
