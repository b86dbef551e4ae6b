package de.tum.in.fipm.base.data;

import java.util.List;

/**
 * Something that takes query data in: a feature, a visualisation or an output.
 */
public interface IQueryDataInput {

	List<Signature> getInputSemantics();
}
