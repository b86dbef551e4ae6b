package fipm.gui.featureGraph.cells;

import de.tum.in.fipm.base.data.Signature;

import java.util.List;

/**
 * The input of a feature graph: it gives out the columns of its signature.
 */
public class InputCell extends AbstractFIPMCell {

    private static final long serialVersionUID = 1L;

    public InputCell() {
        super(new SignatureHolder());
    }

    public List<Signature> getSignature() {
        return ((SignatureHolder) getUserObject()).getSignature();
    }
}
