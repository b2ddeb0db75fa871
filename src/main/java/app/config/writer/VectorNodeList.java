/*
 * Adapts a Vector of nodes to the DOM NodeList interface, so the fallback search in findElements
 * returns the same type as getElementsByTagNameNS.
 */
package app.config.writer;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class VectorNodeList
implements NodeList
{
  private Vector elements = null;

  VectorNodeList(Vector elements)
  {
    this.elements = elements;
  }

  public int getLength()
  {
    return this.elements.size();
  }

  public Node item(int index)
  {
    // An index outside 0 to getLength() minus 1 throws ArrayIndexOutOfBoundsException from Vector.
    return ((Node)this.elements.elementAt(index));
  }
}
