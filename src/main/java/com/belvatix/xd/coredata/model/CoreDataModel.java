package com.belvatix.xd.coredata.model;

/**
 * The type of the folder picker's unused coreDataModel field; nothing in the app reads or makes
 * one, so it holds nothing.
 */
public class CoreDataModel {
}
