/*
 * Bundles a trained WEKA clusterer with its name and the attribute header of its training data,
 * and writes or reads the whole bundle as one serialised object. save and load are the two halves
 * of one round trip: load casts whatever object the file holds, so the file has to have been
 * written by save of this class.
 */
package fipm.gui.weka;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import weka.clusterers.Clusterer;
import weka.core.Instances;

/**
 * A trained WEKA clusterer with a name and the header of the instances it was trained on, saved
 * and loaded by Java serialisation.
 */
public class NamedClusterer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private Clusterer clusterer;
	private Instances header;

	public NamedClusterer(String name, Clusterer clusterer, Instances instances) {
		this.name = name;
		this.clusterer = clusterer;
		// new Instances(instances, 0) copies the attribute structure with no rows, so only the
		// header is kept and serialised, not the training data.
		this.header = new Instances(instances, 0);
	}

	public String getName() {
		return name;
	}

	public Clusterer getClusterer() {
		return clusterer;
	}

	public void save(File file) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		try {
			out.writeObject(this);
		} finally {
			out.close();
		}
	}

	public static NamedClusterer load(File file) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			// If the file holds another type, the cast throws ClassCastException; the stream is
			// closed either way.
			return (NamedClusterer) in.readObject();
		} finally {
			in.close();
		}
	}
}
