/*
 * Holds a map's ground layer as one byte per cell, each an index into the owning GameMap's tile
 * tables, and draws it as 24-by-24 pixel tiles. readData() fills the grid row by row from a
 * stream, sized by the map's row and column counts. paintTiles() draws the parent's current view
 * range, and paintTileAt() draws one cell at a given screen point. The general paint() draws
 * nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>Title: 地砖层</p>
 * <p>Description: 绘制地表层
 * </p>
 */

public final class TileLayer
    extends Renderable
{
    //地表层数据
    private byte[][] tileIds;

    public TileLayer(GameMap owner)
    {
        super(2,owner);
    }

    /**
     * @brief
     *     绘制地表图像
     * @param g 绘图上下文
     * @param x 地砖初始X坐标
     * @param y 地砖初始Y坐标
     * @param OffY 附加偏移(镜像时加到X方向,否则加到Y方向)
     */
    public final void paintTiles(Graphics g, int x, int y,int OffY)
    {
        if (this.tileIds == null)
        {
            return;
        }

        MapTile[] images = this.parent.images;
        if (images == null)
        {
            return;
        }
        //
        //地砖可绘的区域范围
        //
        int startX = this.parent.viewStartCol;
        int startY = this.parent.viewStartRow;
        int endX   = this.parent.viewEndCol;
        int endY   = this.parent.viewEndRow;
        //
        //地图地砖开始绘制的处理
        //
        int sx,sy;
        if (x < 0)
        {
            // Java's remainder keeps the sign, so x = -50 gives sx = -2: the first column starts 2
            // pixels off screen and is partly shown.
            sx = x % 24;
        }
        else
        {
            sx = x;
        }
        // The extra offset moves X in landscape mode and Y otherwise.
        if(Config.landscape)
        	sx+=OffY;
        if (y < 0)
        {
            sy = y % 24;
        }
        else
        {
            sy = y;
        }
        if(!Config.landscape)
        	sy+=OffY;
        //
        //地砖绘制处理
        //
        for (int row= startY, dy = sy; row <= endY; row++, dy += 24)
        {
            for (int col = startX, dx = sx; col <= endX; col++, dx += 24)
            {
                //
                //获取地图地砖ID
                //
                int tileIndex = this.tileIds[row][col];
                // Masking turns the signed byte into 0..255, so a stored -1 becomes 255, the value
                // that marks an empty cell and is skipped.
                tileIndex = (int)(tileIndex & 0xFF);
                if (tileIndex < 0 || tileIndex == 255)
                {
                    continue;
                }
                // The cell value indexes parallel parent arrays: tileIds picks the image,
                // tileOffsetX and tileOffsetY the 24-pixel source square, and tileTypes the mode
                // passed to drawRegion.
                int tileImageIndex = this.parent.tileIds[tileIndex];
                //
                //地砖容器检查处理
                //
                Image tileImage = images[tileImageIndex].getImage();
                if (tileImage == null)
                {
                    continue;
                }
                //
                //地砖绘制与格式处理
                //
                TextFormat.drawRegion(g, tileImage,  //
                                            this.parent.tileOffsetX[tileIndex],                        //以下为拷贝区左上角坐标，宽度和高度
                                            this.parent.tileOffsetY[tileIndex], 24, 24,
                                            this.parent.tileTypes[tileIndex], dx, dy, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * @brief
     *     绘制地砖ID
     * @param g 绘图上下文
     * @param rx X-coordinate in map render coordinate
     * @param ry Y-coordinate in map render coordinate
     */
    public final boolean paintTileAt(Graphics g, int rx, int ry, int gx, int gy)
    {
        //
        //非法地砖ID处理
        //
        if (rx < 0 || rx >= parent.cols || ry < 0 || ry >= this.parent.rows)
        {
            // Returns false without drawing for a cell outside the map, an empty cell (255) or a
            // missing image; it returns true only after drawing the tile at gx, gy.
            return false;
        }
        //
        //地砖ID状态处理
        //
        int tileIndex = (int)tileIds[ry][rx];
        tileIndex = (int)(tileIndex & 0xFF);
        if (tileIndex < 0 || tileIndex == 255)
        {
            return false;
        }
        short tileId = parent.tileIds[tileIndex];
        //
        //获取地砖图像
        //
        Image tileImage = parent.images[tileId].getImage();
        if (tileImage == null)
        {
            return false;
        }
        //
        //地砖图像处理
        //
        TextFormat.drawRegion(g, tileImage, //
                                    parent.tileOffsetX[tileIndex], //
                                    parent.tileOffsetY[tileIndex], //
                                    24, 24,//
                                    parent.tileTypes[tileIndex],//
                                    gx, gy,//
                                    Graphics.LEFT | Graphics.TOP);
        return true;
    }

    /**
     * @brief
     *     绘图(地砖层不在此绘制)
     * @param g 绘图上下文
     * @param x 背景图初始X坐标
     * @param y 背景图初始Y坐标
     * @param w 背景图的宽度
     * @param h 背景图的高度
     * @param isUpdated 该屏幕绘图是否需要刷屏
     */
    public final void paint(Graphics g, int x, int y, int w, int h, boolean isUpdated)
    {
    }

    /**
     * @brief
     *     导入地砖数据
     * @param dis:DataInputStream
     *     地砖数据流
     * @throws IOException
     */
    public final void readData(DataInputStream dis)
        throws IOException
    {
        // Sized from the parent's rows and cols, which must be set first. The stream must then
        // supply rows times cols bytes, one row after another.
        this.tileIds = new byte[this.parent.rows][this.parent.cols];
        for (int i = 0; i < this.parent.rows; i++)
        {
            for (int j = 0; j < this.parent.cols; j++)
            {
                this.tileIds[i][j] = dis.readByte();
            }

        }
    }

}
