<?xml version="1.0"?>
<!-- Rewrites AAR values*.xml into what aapt v1 accepts. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()"><xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy></xsl:template>
  <!-- aapt v1 knows no <id name="x"/> tag -->
  <xsl:template match="/resources/id"><item type="id" name="{@name}"/></xsl:template>
  <!-- aapt v1 treats <attr name="android:x" format=".."/> in a styleable as a redefinition -->
  <xsl:template match="declare-styleable/attr[starts-with(@name,'android:')]/@format"/>
</xsl:stylesheet>
