package fipm.gui.featureGraph.cells;

import de.tum.in.fipm.base.data.IQueryDataInput;
import de.tum.in.fipm.base.data.IQueryDataOutput;
import de.tum.in.fipm.base.data.Signature;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * User object of the input and output cells: the signature of the columns that enter or leave a
 * feature graph. It is both what the graph's inner cells read from and what they feed.
 */
public class SignatureHolder implements IQueryDataInput, IQueryDataOutput, Serializable {

    private static final long serialVersionUID = 1L;

    protected List<Signature> signature = new Vector<>();

    public List<Signature> getSignature() {
        return signature;
    }

    public void setSignature(List<Signature> signature) {
        this.signature = signature;
    }

    public List<Signature> getInputSemantics() {
        return signature;
    }

    public List<Signature> getOutputSemantics() {
        return signature;
    }

    public String toString() {
        return String.valueOf(signature);
    }
}
