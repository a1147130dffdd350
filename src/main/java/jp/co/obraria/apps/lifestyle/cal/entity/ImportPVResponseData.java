/*
 * Declares nothing of its own, giving AbstractImportData a separate type for this response.
 */
package jp.co.obraria.apps.lifestyle.cal.entity;

public class ImportPVResponseData extends AbstractImportData
{
}
