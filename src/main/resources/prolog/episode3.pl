% Knowledge base of episode 3: the kitchen and the objects of the episode with their rdf types.
:- ensure_loaded(kitchen).

:- rdf_assert(kitchen:cup3, rdf:type, kitchen:'Cup').
:- rdf_assert(kitchen:plate3, rdf:type, kitchen:'DinnerPlate').
