/*
 * Tests RowLayout sizing and placement with fixed, preferred, linked and weighted columns,
 * weighted rows, and spans. The TextBox values passed to add place a component by row then column,
 * as the bounds show. They can also carry a size span or a text.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class RowLayoutTest {

    private static JComponent box(int w, int h) {
        JPanel p = new JPanel();
        p.setPreferredSize(new Dimension(w, h));
        return p;
    }

    @Test
    void fixedPreferredAndWeightedColumnsAndGrowingRows() {
        // the window's form layout: {5,0,5} columns, no row sizes, column 2 and row 2 weighted
        RowLayout layout = new RowLayout(new int[] {5, 0, 5}, new int[] {});
        layout.setColumnWeight(2, 1);
        layout.setRowWeight(2, 1);
        JPanel panel = new JPanel(layout);
        JComponent top = box(100, 20);
        JComponent middle = box(60, 30);
        JComponent wide = box(10, 10);
        TextBox at = new TextBox();
        panel.add(top, at.setXYAlt(1, 2));
        panel.add(middle, at.setXYAlt(2, 2));
        panel.add(wide, at.setXYAndSizeAlt(3, 1, 3, 1));
        // The preferred width is 5 + max(100, 60) + 5 = 110, and the preferred height is 20 + 30 +
        // 10 = 60. The spanning box's width of 10 fits within 110.
        assertEquals(new Dimension(110, 60), panel.getPreferredSize());

        panel.setSize(210, 100);
        panel.doLayout();
        // At 210 by 100, the extra width of 100 goes to weighted column 2, making it 200. The
        // extra height of 40 goes to row 2, making it 30 + 40 = 70, which puts row 3 at y 90.
        assertEquals(new Rectangle(5, 0, 200, 20), top.getBounds());
        assertEquals(new Rectangle(5, 20, 200, 70), middle.getBounds());
        assertEquals(new Rectangle(0, 90, 210, 10), wide.getBounds());
    }

    @Test
    void negativeWidthsTakeTheLinkedColumnsWidth() {
        // the options row and the dialog buttons: {-3,0,-1}, columns 1 and 3 as wide as each other
        RowLayout layout = new RowLayout(new int[] {-3, 5, -1}, new int[] {0});
        JPanel panel = new JPanel(layout);
        JComponent ok = box(40, 20);
        JComponent cancel = box(70, 25);
        TextBox at = new TextBox();
        panel.add(ok, at.setXYAlt(1, 1));
        panel.add(cancel, at.setXYAlt(1, 3));
        // The linked columns both take the larger preferred width, 70, giving 70 + 5 + 70 = 145.
        // The row takes the taller box's height, 25.
        assertEquals(new Dimension(145, 25), panel.getPreferredSize());
        panel.setSize(panel.getPreferredSize());
        panel.doLayout();
        assertEquals(new Rectangle(0, 0, 70, 25), ok.getBounds());
        // Both boxes fill their 70-wide cells; the cancel box starts after 70 plus the 5 gap.
        assertEquals(new Rectangle(75, 0, 70, 25), cancel.getBounds());
    }

    @Test
    void weightsShareExtraSpaceAndTextAlignsAtPreferredSize() {
        RowLayout layout = new RowLayout(new int[] {}, new int[] {});
        layout.setColumnWeight(1, 1);
        layout.setColumnWeight(3, 3);
        layout.setRowWeight(9, 1);
        JPanel panel = new JPanel(layout);
        JComponent a = box(10, 10);
        JComponent b = box(10, 10);
        JComponent c = box(10, 10);
        TextBox at = new TextBox();
        panel.add(a, at.setXYAlt(1, 1));
        panel.add(b, at.setXYAlt(1, 2));
        panel.add(c, at.setXYWithTextAlt(1, 3, "c"));
        panel.setSize(110, 10);
        panel.doLayout();
        // The preferred width is 30, so the extra 80 splits 1:3 into 20 and 60. The columns are
        // therefore 30, 10 and 70 wide.
        assertEquals(new Rectangle(0, 0, 30, 10), a.getBounds());
        assertEquals(new Rectangle(30, 0, 10, 10), b.getBounds());
        // The box placed with text keeps its preferred width of 10 and sits at the right of its
        // 70-wide column, at 40 + 70 - 10 = 70.
        assertEquals(new Rectangle(70, 0, 10, 10), c.getBounds());
    }
}
