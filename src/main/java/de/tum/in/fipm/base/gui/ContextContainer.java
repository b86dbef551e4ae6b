package de.tum.in.fipm.base.gui;

/**
 * A part of the GUI that holds chosen games; an analysis task gets it when it shows its editor.
 */
public interface ContextContainer {
}
