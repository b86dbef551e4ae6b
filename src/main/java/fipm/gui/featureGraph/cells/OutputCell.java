package fipm.gui.featureGraph.cells;

import de.tum.in.fipm.base.data.Signature;

import java.util.List;

/**
 * The output of a feature graph: the columns of its signature are mapped into it.
 */
public class OutputCell extends AbstractFIPMCell {

    private static final long serialVersionUID = 1L;

    public OutputCell() {
        super(new SignatureHolder());
    }

    public List<Signature> getSignature() {
        return ((SignatureHolder) getUserObject()).getSignature();
    }

    public void setSignature(List<Signature> signature) {
        ((SignatureHolder) getUserObject()).setSignature(signature);
    }
}
