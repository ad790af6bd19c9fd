package com.taltevo.android.oa.material.model.event;

/**
 * Posted after a material was edited, so that the material lists reload.
 */
public class UpdateDataEvent {
}
