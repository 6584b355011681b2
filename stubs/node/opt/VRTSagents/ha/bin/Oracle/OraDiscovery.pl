#!/usr/bin/perl
# Stand-in for the node program /opt/VRTSagents/ha/bin/Oracle/OraDiscovery.pl -icnt|-lcnt;
# reads ${NODE_ROOT}/var/opt/oracle/node.conf and prints how many instance (-icnt) or
# listener (-lcnt) lines it has (0 when the file is missing or has none).
use strict; use warnings;
my %kw = ('-icnt' => 'instance', '-lcnt' => 'listener');
my $kw = $kw{$ARGV[0] // ''} or do { print STDERR "usage: OraDiscovery.pl -icnt|-lcnt\n"; exit 1 };
my $n = 0;
if (open(my $fh, '<', ($ENV{NODE_ROOT} // '') . '/var/opt/oracle/node.conf')) {
    while (<$fh>) { $n++ if /^\s*\Q$kw\E\s/ }
}
print "$n\n";
exit 0;
