package app.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/** Grid of 1-based cells for TextBox constraints; a size is pixels, 0 preferred, -n as large as n. */
public class RowLayout implements LayoutManager2 {
    private final int[] widths;
    private final int[] heights;
    private final Map<Integer, Integer> columnWeights = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> rowWeights = new HashMap<Integer, Integer>();
    private final Map<Component, TextBox> constraints = new HashMap<Component, TextBox>();

    public RowLayout(int[] widths, int[] heights) {
        this.widths = widths == null ? new int[0] : (int[]) widths.clone();
        this.heights = heights == null ? new int[0] : (int[]) heights.clone();
    }

    public void setColumnWeight(int column, int weight) {
        columnWeights.put(Integer.valueOf(column), Integer.valueOf(weight));
    }

    public void setRowWeight(int row, int weight) {
        rowWeights.put(Integer.valueOf(row), Integer.valueOf(weight));
    }

    public void setFill(int column, int weight) {
        setColumnWeight(column, weight);
    }

    public void addLayoutComponent(Component comp, Object constraint) {
        TextBox box = constraint instanceof TextBox ? new TextBox((TextBox) constraint) : new TextBox();
        box.x = Math.max(1, box.x);
        box.y = Math.max(1, box.y);
        box.width = Math.max(1, box.width);
        box.height = Math.max(1, box.height);
        constraints.put(comp, box);
    }

    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, null);
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return total(parent, sizes(parent, true), sizes(parent, false));
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int[] cols = sizes(parent, true);
        int[] rows = sizes(parent, false);
        share(cols, columnWeights, parent.getWidth() - in.left - in.right);
        share(rows, rowWeights, parent.getHeight() - in.top - in.bottom);
        int[] xs = offsets(cols, in.left);
        int[] ys = offsets(rows, in.top);
        for (Map.Entry<Component, TextBox> e : constraints.entrySet()) {
            Component c = e.getKey();
            TextBox b = e.getValue();
            int x = xs[b.x - 1];
            int y = ys[b.y - 1];
            int w = xs[b.x - 1 + b.width] - x;
            int h = ys[b.y - 1 + b.height] - y;
            if (b.text != null && b.text.length() > 0) {
                Dimension p = c.getPreferredSize();
                int pw = Math.min(w, p.width);
                int ph = Math.min(h, p.height);
                x += (w - pw) / 2;
                y += (h - ph) / 2;
                w = pw;
                h = ph;
            }
            c.setBounds(x, y, w, h);
        }
    }

    private int[] sizes(Container parent, boolean horizontal) {
        int[] spec = horizontal ? widths : heights;
        int count = spec.length;
        for (TextBox b : constraints.values()) {
            count = Math.max(count, horizontal ? b.x + b.width - 1 : b.y + b.height - 1);
        }
        int[] size = new int[count];
        for (int i = 0; i < count; i++) {
            if (i < spec.length && spec[i] > 0) {
                size[i] = spec[i];
            }
        }
        // preferred sizes, single cells first, then spans add to their last free index
        for (int pass = 0; pass < 2; pass++) {
            for (Map.Entry<Component, TextBox> e : constraints.entrySet()) {
                TextBox b = e.getValue();
                int start = (horizontal ? b.x : b.y) - 1;
                int span = horizontal ? b.width : b.height;
                if ((span == 1) != (pass == 0) || !e.getKey().isVisible()) {
                    continue;
                }
                Dimension p = e.getKey().getPreferredSize();
                int want = horizontal ? p.width : p.height;
                int have = 0;
                int last = -1;
                for (int i = start; i < start + span; i++) {
                    have += size[i];
                    if (i >= spec.length || spec[i] <= 0) {
                        last = i;
                    }
                }
                if (last >= 0 && want > have) {
                    size[last] += want - have;
                }
            }
        }
        // -n: as large as index n; linked indices get the largest of them
        for (int round = 0; round < count; round++) {
            for (int i = 0; i < spec.length && i < count; i++) {
                int other = -spec[i] - 1;
                if (spec[i] < 0 && other < count) {
                    int m = Math.max(size[i], size[other]);
                    size[i] = m;
                    if (other >= spec.length || spec[other] <= 0) {
                        size[other] = m;
                    }
                }
            }
        }
        return size;
    }

    private static void share(int[] size, Map<Integer, Integer> weights, int available) {
        int extra = available;
        for (int s : size) {
            extra -= s;
        }
        int total = 0;
        for (int i = 0; i < size.length; i++) {
            total += weight(weights, i + 1);
        }
        if (total <= 0 || extra == 0) {
            return;
        }
        int given = 0;
        int seen = 0;
        for (int i = 0; i < size.length; i++) {
            int w = weight(weights, i + 1);
            if (w <= 0) {
                continue;
            }
            seen += w;
            int upTo = (int) ((long) extra * seen / total);
            size[i] = Math.max(0, size[i] + upTo - given);
            given = upTo;
        }
    }

    private static int weight(Map<Integer, Integer> weights, int index) {
        Integer w = weights.get(Integer.valueOf(index));
        return w == null ? 0 : Math.max(0, w.intValue());
    }

    private static int[] offsets(int[] size, int start) {
        int[] at = new int[size.length + 1];
        at[0] = start;
        for (int i = 0; i < size.length; i++) {
            at[i + 1] = at[i] + size[i];
        }
        return at;
    }

    private static Dimension total(Container parent, int[] cols, int[] rows) {
        Insets in = parent.getInsets();
        int w = in.left + in.right;
        int h = in.top + in.bottom;
        for (int c : cols) {
            w += c;
        }
        for (int r : rows) {
            h += r;
        }
        return new Dimension(w, h);
    }
}
