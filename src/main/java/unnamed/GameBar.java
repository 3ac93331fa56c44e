/*
 * Draws a progress bar widget into GameCanvas.graphics in one of three styles. The setters store
 * the style, range and colours, and paint reads them on every call. In style 0 it draws a bordered
 * colour bar, in style 1 a panel revealed from the bottom, and in style 2 a centred row of image
 * frames. barWidth scales value against maxValue into pixels for styles 0 and 1. copy rebuilds an
 * equal widget on a fresh state array.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 *  游戏显示条
 */
public final class GameBar extends GWidget implements Drawable
{
    /**
     * Selects the paint branch: 0 bordered bar, 1 vertical panel fill, 2 image row; any other
     * value draws nothing, and paint still sets and restores the clip.
     */
    private byte             style       = 0;           // 显示条样式
    private int              sourceId;                  // 显示图片时使用，标识图片所属ID号
    private int              itemIndex;                 // 显示图片时使用，标识图片所属子项号
    /**
     * setRange only caps this at maxValue; it does not raise negative values to 0.
     */
    private int              value;                     // 进度, 0 <= value <= max 
    private int              maxValue;                  // 最大值
    /**
     * A colour below 0, such as the default -1, means that part is skipped; paint draws a part
     * only when its colour is >= 0.
     */
    private int              topLineColor    = -1;      // 显示条顶部线条颜色
    private int              barColor        = -1;      // 显示条主体颜色
                             
    private int              bottomLineColor = -1;      // 显示条底部线条颜色
    // 边框颜色
    private int              outerColor = -1;
    private int              innerColor = -1;
    private int              fillColor  = -1;

    public GameBar(int[] initState)
    {
        super(initState);
        setState( 7 );
    }
    
    public final void paint()
    {
        final int x;
        final int y;
        final int width;
        final int height;
        final Graphics g = GameCanvas.graphics;

        // 剪辑设置
        if(hasActiveParent())
        {
            // With an active parent the clip follows getBounds; otherwise it is the rectangle
            // starting at state[6],state[7] with size state[4] by state[5].
            int clip[] = getBounds();
            g.setClip( clip[0],clip[1],clip[2],clip[3] );
        }else
        {
            g.setClip( state[6],
                       state[7],
                       state[4],
                       state[5]);
        }

        // 基本属性
        x = state[17] + state[6];
        // The drawing origin is the clip origin shifted by state[17] and state[18].
        y = state[18] + state[7];
        width = state[4];
        height = state[5];

        switch(style)
        {
        case 1:
            {
                if(value>0)
                {
                    // The fill height grows with value, and the clip keeps only the bottom h rows,
                    // so the panel rises from the bottom edge; for example, height 40, value 25
                    // and max 100 give h 10, showing rows y+30 to y+40.
                    int h = barWidth(height);
                    g.setClip(x,y+height-h,width,h);
                    Config.drawPanel(g,x,y,width,height,keyMap,getValuesA(),getValuesD(),null,-1,-1);
                }
            }
            break;
        case 2:
            {
                if(value <= 0 )
                    break;
                
                ImageSet anLib = Config.getImageSet(sourceId);
                if(anLib == null)
                    break;
                
                // 在一定宽度范围内画满所有全亮的图片，再剪辑画不全亮的一张
                int frame = itemIndex;   // 图片帧索引
                int frameWidth = anLib.getWidth(frame);
                int frameHeight = anLib.getHeight(frame);
                int halfWidth = frameWidth/2;
                
                if(frameWidth<=0)   // 如果图片宽度为0，则不绘制此图片
                    break;

                // Each 10 of value is one half frame, and the loop spends 2 per full frame; value
                // 50 gives num 5, so two full frames are drawn (i=5, i=3), then i=1 clips a half
                // frame. Values below 20 still show one half frame.
                int num = (int)value/10;
                if(num<=0)  num = 1;

                // (num+1)/2 frames are drawn, so this centres their total width; num 5 gives 3
                // frames.
                int startX = x + (width-((num+1)/2)*frameWidth)/2;
                int startY = y + (height - frameHeight)/2;
                for(int i=num;i>0;i-=2,startX+=frameWidth)
                {
                    if(i==1)    // 如果只剩一个，则要使用剪辑，画出一半图片
                        g.setClip(startX,startY,halfWidth,frameHeight);

                    anLib.paint(g,frame,startX,startY);
                }
            }
            break;
        case 0:
            {
                int barWidth;           // 显示条主体部分的实际宽度

                // 边框绘制
                if(outerColor>=0)
                {
                    g.setColor(outerColor);
                    Config.drawOuterBorder(g,x,y,width,height);
                }
                if(innerColor>=0)
                {
                    g.setColor(innerColor);
                    Config.drawInnerBorder(g,x+1,y+1,width-2,height-2);
                }
                if(fillColor>=0)
                {
                    g.setColor(fillColor);
                    g.fillRect(x+2,y+2,width-4,height-4);
                }
                
                // 计算显示条主体部分的实际宽度
                barWidth = barWidth(width-4);
                
                // 主体部分绘制
                int startX = x+2;
                int startY = y+2;
                int barHeight = height-4;
                if(barColor>=0)
                {
                    g.setColor(barColor);
                    g.fillRect(startX,startY,barWidth,barHeight);
                }
                
                // 上下两道线显示
                if(topLineColor>=0)
                {
                    g.setColor(topLineColor);
                    g.fillRect(startX,startY,barWidth,1);
                }
                if(bottomLineColor>=0)
                {
                    g.setColor(bottomLineColor);
                    // The bottom line is the bar's last two rows.
                    g.fillRect(startX,startY+barHeight-2,barWidth,2);
                }
                
                // 渐变和纹理
                g.setClip(startX,startY,barWidth,barHeight);
                Config.drawPanel(g,startX,startY,barWidth,barHeight,keyMap,getValuesA(),getValuesD(),null,-1,-1);
            }
            break;
        }

        // 复原剪辑区域到原尺寸
        g.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
    }

    /**
     * Returns 0 whenever maxValue <= 0; with width 50, value 1 and max 100 the product gives 0,
     * which the minimum raises to 1.
     */
    private final int barWidth(int width)
    {
        int barWidth = 0;
        if(maxValue > 0)    // 先乘后除以保证精度
        {
            barWidth = width*value/maxValue;

            // 如果宽度为0,但value>0,则显示宽至少为1
            if(barWidth<=0 && value>0)
                barWidth = 1;
        }
        return barWidth;
    }
    
    /** 设置显示模式，目前定义模式为0,1,2 */
    public final void setStyle(int mode,int sourceId,int itemIndex)
    {
        // Only the low byte of mode is kept; sourceId and itemIndex matter only to style 2.
        this.style = (byte)mode;
        this.sourceId = sourceId;
        this.itemIndex = itemIndex;
    }
    
    /** 设置显示值范围 */
    public final void setRange(int max,int current)
    {
        this.maxValue = max;
        this.value = current;
        if(value>maxValue)
            value = maxValue;
    }
    
    /** 设置显示条颜色：顶部、主体和底部 */
    public final void setBarColors(int topColor,int mainColor,int bottomColor)
    {
        this.topLineColor = topColor;
        this.barColor = mainColor;
        this.bottomLineColor = bottomColor;
    }
    
    /** 设置显示条边框颜色 */
    public final void setBorderColors(int outerColor,int innerColor,int fillColor)
    {
        this.outerColor = outerColor;
        this.innerColor = innerColor;
        this.fillColor = fillColor;
    }
    
    /** 获取控件副本 */
    public final  GWidget copy()
    {
        // The clone gets its own copy of the state array, and copyInto brings across the base
        // widget fields before the fields below.
        int[] newState = copyState();
        GameBar clone = new GameBar(newState); // 不能共享相同' state '阵列
        super.copyInto(clone);  // 复制本类以外的状态

        // 复制本类状态
        clone.maxValue = maxValue;
        clone.value = value;
        clone.topLineColor = topLineColor;
        clone.barColor = barColor;
        clone.bottomLineColor = bottomLineColor;
        clone.outerColor  = outerColor;
        clone.innerColor  = innerColor;
        clone.fillColor  = fillColor;
        clone.style = style;
        clone.sourceId = sourceId;
        clone.itemIndex = itemIndex;

        return clone;
    }
    
    /** 获取控件信息 */
    public final String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Produces text such as "GGameBar(5), Value=30/100 Event=..." for debugging.
        sb.append("GGameBar(").append(getId()).append(")");
        sb.append(",");
        sb.append(" Value=").append(value).append("/").append(maxValue);
        sb.append(" Event=").append(getEvent());

        return sb.toString();
    }
}
