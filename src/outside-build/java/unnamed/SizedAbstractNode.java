/*
 * Adds a size, fixed at construction, to the ao base. toString renders through ObjectRenderer when
 * e is null and otherwise defers to the superclass.
 */
package unnamed;

public abstract class SizedAbstractNode extends ao implements Sized {
    public final int size;
    
    public SizedAbstractNode(int size, zn continuation) {
    	super(continuation);
    	this.size = size;
    }
    
    @Override
    public final int size() {
    	return size;
    }
    
    @Override
    public final String toString() {
    	if (this.e == null) {
    		RendererRegistry.renderer.getClass();
    		return ObjectRenderer.render(this);
    	}
    	return super.toString();
    }
}
