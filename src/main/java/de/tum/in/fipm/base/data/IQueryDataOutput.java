package de.tum.in.fipm.base.data;

import java.util.List;

/**
 * Something that gives query data out: a query or a feature.
 */
public interface IQueryDataOutput {

	List<Signature> getOutputSemantics();
}
