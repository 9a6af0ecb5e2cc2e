package com.melretor.is;

/**
 * The graph interface that a chart backend implements.
 */
public interface IAGraphLibrary {
}
