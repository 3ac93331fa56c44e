/*
 * Builds a fixed 234 by 123 panel that stacks a centered title label above a grid window holding
 * 40 equal icon cells. buildCompositeScreen creates the cells and the title and passes the cells
 * to buildPanel, which sizes every grid cell from the first icon and puts focus on cell 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CompositeScreenFactory {
	   
	public static LinePanel buildCompositeScreen() {

		Label title = null;
		LinePanel gw = null;
		// Forty cells in total: the first 20 show frame 1 of the image set loaded from "/common/",
		// and the other 20 get the same background but no icon.
		GIcon[] gis1 = new GIcon[20 * 2];


		ImageSet cis = ImageSet.load("/common/", (short)1000);

		int[] clrs = new int[]{
			0x000000,0x123456,0x236543,0x888888
		};
		int[] sbclrs = new int[] {
			-1,0xff0000,0xff0000,0xff0000
		};
		for (int k=0; k<gis1.length; k++) {
			GIcon gi1 = new GIcon(new int[40]);
			gi1.setKeyMap(sbclrs);
			gi1.setBounds(-1, -1, 20, 20);
			
			if (k < 20) {
				gi1.setBackground(clrs, null, 0);
				gi1.setIcon(cis, 1, 0, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				gi1.setBackground(clrs, null, 0);
				gi1.setIcon(null, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			gis1[k] = gi1;
		}
		title = new Label(new int[40]);
		
		String s;
		s = "\uff08\u80cc\u530527/40\uff09";
		title.setText(s,0, 0,Graphics.VCENTER | Graphics.HCENTER);
		// Sizing the label to the caption's measured width and the font height keeps it exactly as
		// large as its text.
		title.setPrefSize(TextFormat.font.stringWidth(s), TextFormat.font.getHeight());
		gw = buildPanel(214, 94, gis1,2 , 2, null);
		LinePanel container = new LinePanel(new int[40]);
		container.setLayoutMode(2, 512);
		container.setBackground(new int[]{0xF5E2A9, 0xF2F0D1}, null, 0);
		container.setBounds(0,0,234,123);
		container.setPrefSize(234, 123);
		container.setPrefSize(234, 123);
		container.add(title);
		container.add(gw);
		return container;
	}
	
	/**
	 * icons must hold at least one element, because the cell width and height passed to setGrid
	 * come from icons[0] and are used for every cell.
	 */
	public static LinePanel buildPanel(int w, int h, GIcon[] icons, int boxgap, int offset, int[] rimclrs ) {
		GridWindow gw = null;
		int[] ids = new int[40];
		gw = new GridWindow(ids);
		
		System.out.println("" + gw.toString() + ",========================");
		
		gw.setBackground(null, null, 0);
		gw.setBounds(0,0,214,94);
		gw.setPrefSize(214,94);
		gw.setPrefSize(214, 94); 
		gw.setGrid(2, 2, icons[0].getViewWidth(), icons[0].getViewHeight());
		for (int i=0; i<icons.length; i++) {
			gw.add(icons[i]);
		}
		gw.setFocusIndex(0);
		return gw;
	}
      
}
